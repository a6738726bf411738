/*
 * Specialises the payment fragment for Alipay. It registers a single Alipay method, loads the
 * product list and gold-coin balance, and on purchase creates an order on the server. The created
 * order passes through the pay listener to aliPay, which builds the SDK's payInfo string and runs
 * PayTask on a background thread. The SDK result returns through mHandler, which verifies the
 * payment on success or shows a toast or retry dialog otherwise. orderBean is kept so that a retry
 * can resend the same order.
 */
package tv.garvoza.play.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.yixia.live.pay.alipay.PayResult;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.net.pay.CreateOrderRequest;
import tv.garvoza.play.net.pay.GetPayListForThirdRequest;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.view.pay.PayMsgInfoView;

/**
 * 支付宝支付
 */

public class AliPayFragment extends PayFragment{

    /** 支付 */
    private static final int SDK_PAY_FLAG = 1;
    /** 检查支付 */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Built with the Looper-less constructor, so it binds to the looper of the thread that
     * constructs the fragment. Results posted from the pay thread are handled there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        verifyPayment();
                    } else {
                        // Status 8000 only shows a toast and offers no retry, while 6001, 6002 and
                        // any other status all open the retry dialog.
                        if(TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else if(TextUtils.equals(resultStatus, "6001")) {
                            payFailedTips(aliPay, "用户中途取消支付");
                        } else if(TextUtils.equals(resultStatus, "6002")) {
                            payFailedTips(aliPay, "网络链接出错");
                        } else {
                            payFailedTips(aliPay, "支付失败");
                        }

                    }
                    break;
                case SDK_CHECK_FLAG:
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private OrderBean orderBean;

    private PayMethodBean aliPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the only method the fragment registers, so the requests below that read
        // methodBeans[cursor] use it.
        aliPay = new PayMethodBean(1, R.drawable.alipay_icon_pay, "支付宝", "alipay", 0);
        setMethodBeans(aliPay);
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_ali_pay;
    }

    @Override
    protected void initData() {
        super.initData();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(context, 50));
        PayMsgInfoView msgInfoView = new PayMsgInfoView(context);
        msgInfoView.setLayoutParams(layoutParams);
        setFootView(msgInfoView);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // getOrderInfo's success path calls onPayListener, and this listener leads it into aliPay.
        // The order is also stored so payFailedTips can resend it.
        setOnPayListener(new OnPayListener() {
            @Override
            public void onPay(PayMethodBean payMethodBean, ProductBean productBean, OrderBean orderBean) {
                AliPayFragment.this.orderBean = orderBean;
                aliPay(orderBean);
            }
        });
    }

    @Override
    protected void getProductList() {
        new GetPayListForThirdRequest() {
            @Override
            public void onFinish(boolean success, String msg, ProductLBean productLBean) {
                // The list is cleared before success is checked, so a failed request leaves it
                // empty instead of showing stale products.
                adapter.clear();
                if (success) {
                    coinTV.setText(String.valueOf(productLBean.getGoldcoin()));
                    adapter.addAll(productLBean.getList());
                } else {
                    UIToast.show(context, msg);
                }
                adapter.notifyDataSetChanged();
            }
        }.start(MemberBean.getInstance().getMemberid(), methodBeans[cursor].getType(),
                NetworkUtils.getIpAddress(context));
    }

    @Override
    protected void getOrderInfo(final ProductBean productBean) {
        new CreateOrderRequest() {

            @Override
            public String getRequestUrl() {
                return String.format("%s%s", BaseHttp.BASE_PROTOCOL,
                        "pay.xiaokaxiu.com/inpour/api/create_inpour_order_by_third");
            }

            @Override
            public void onFinish(boolean success, String msg, OrderBean orderBean) {
                hasPay = false;
                // The order is forwarded only when the request succeeded and returned a non-null
                // order; a success with a null order does nothing visible.
                if (!success) {
                    UIToast.show(context, msg);
                } else if (orderBean != null && onPayListener != null) {
                    onPayListener.onPay(methodBeans[cursor], productBean, orderBean);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), methodBeans[cursor].getCode(), productBean.getProductid(),
                NetworkUtils.getIpAddress(context));
    }

    /**
     * call alipay sdk pay. 调用支付宝支付
     */
    public void aliPay(OrderBean orderBean) {
        // 订单
        String orderInfo = orderBean.getOrderInfo();

        // 订单的RSA签名
        String sign = orderBean.getSign();

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

        // The fragment does not sign anything: payInfo just appends the server-provided sign with
        // sign_type RSA. PayTask.pay blocks until the SDK returns, which is why it runs on its own
        // thread and reports back through mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(payInfo, true);

                // The raw result string travels as msg.obj, and PayResult parses it on the
                // handler's thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付失败的提示
     */
    private void payFailedTips(PayMethodBean payMethodBean, String tips) {
        // Choosing 是 resends the stored orderBean to aliPay rather than creating a new order; 否
        // just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("支付失败,需要重新支付吗?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aliPay(orderBean);
            }
        });
        builder.setNegativeButton("否", null);
        builder.create().show();
    }
}
