/*
 * Holds the policy and signature strings for an Upyun upload, both passed through unchanged.
 */
package cn.selvoto.bean;

/**
 * 又拍云上传的 policy 与签名。
 */
public class SignatureBean {
    private String policy;
    /**
     * Kept as given; nothing here checks that it matches policy.
     */
    private String signature;

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
