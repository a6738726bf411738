/*
 * Exposes the three parts of the result through getters only, so the top-level fields are set when
 * the object is built, while the nested wallet can still be changed through its setters.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * 拆红包的结果：balance 为抢到的金币（0 为没抢到），walletinfo 为拆后的钱包，luckylist 为抢到的人。
 */
public class OpenRedBean {
    private long balance;
    private RedInfo walletinfo;
    private List<LucklyBean> luckylist;

    public long getBalance() {
        return balance;
    }

    public RedInfo getWalletinfo() {
        return walletinfo;
    }

    /**
     * Null unless filled when the object is built; check it before iterating.
     */
    public List<LucklyBean> getLuckylist() {
        return luckylist;
    }

    /**
     * 拆红包后的钱包
     */
    public static class RedInfo {
        private long diamond;
        private long goldcoin;

        public long getDiamond() {
            return diamond;
        }

        public void setDiamond(long diamond) {
            this.diamond = diamond;
        }

        public long getGoldcoin() {
            return goldcoin;
        }

        public void setGoldcoin(long goldcoin) {
            this.goldcoin = goldcoin;
        }
    }
}
