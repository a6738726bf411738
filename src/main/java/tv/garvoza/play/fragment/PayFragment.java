/*
 * Lists purchasable products with a pay-method selector, creates an order when a product is
 * tapped, and refreshes the coin balance. The host must call setMethodBeans and setFootView before
 * initView, which passes footView to the adapter and methodBeans to the selector. Every request
 * indexes methodBeans with cursor, so at least one method must be given. cursor is the selected
 * method, written by selector taps and read when the product list is fetched and when an order is
 * created. hasPay blocks a second order until the current order request finishes, and a created
 * order is handed to OnPayListener. verifyPayment reloads the wallet and broadcasts the balance
 * over EventBus.
 */
package tv.garvoza.play.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.gift.request.WithdrawRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.PayAdapter;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.net.pay.CreateOrderRequest;
import tv.garvoza.play.net.pay.GetPayListRequest;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.view.pay.PayMethodView;

public class PayFragment extends BaseFragment {

    protected PayAdapter adapter;
    private RecyclerView listView;
    private PayMethodView payMethodView;
    /**
     * Index into methodBeans; starts at 0, so the first product list is fetched for the first
     * method.
     */
    protected int cursor;
    private View footView;
    protected PayMethodBean[] methodBeans;
    protected OnPayListener onPayListener;
    /**
     * True while an order request is pending; set in the row click handler and cleared in the
     * order callback.
     */
    protected boolean hasPay;
    /**
     * Shows the coin balance from the product list or from verifyPayment.
     */
    protected TextView coinTV;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findView() {
        listView = rootView.findViewById(android.R.id.list);
        payMethodView = rootView.findViewById(R.id.view_pay_method);
        coinTV = rootView.findViewById(R.id.xkb_coin_tv);
    }

    @Override
    protected void initView() {
        // footView is read here, so setFootView after this point does not reach the adapter.
        adapter = new PayAdapter(footView);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        payMethodView.setMethodBeans(methodBeans);
        // Uses methodBeans[cursor], so an empty or unset array fails here.
        getProductList();
    }

    @Override
    protected void setListener() {
        payMethodView.setOnItemClickListener(new PayMethodView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Only the index changes; the product list is not reloaded, but later orders use
                // the new method.
                cursor = index;
            }
        });

        adapter.setOnItemClickListener(listView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a connection the tap shows a toast and no order is attempted.
                if (!NetworkUtils.isConnectInternet(context)) {
                    UIToast.show(context, "网络飘到了火星，请稍后再试");
                    return;
                }
                final ProductBean productBean = adapter.getItem(position);
                // Ignores taps while an order is being created.
                if (!hasPay) {
                    hasPay = true;
                    getOrderInfo(productBean);
                }
            }
        });
    }

    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    /**
     * Varargs become the array, e.g. setMethodBeans(a, b) makes a index 0 and b index 1.
     */
    public void setMethodBeans(PayMethodBean... methodBean) {
        this.methodBeans = methodBean;
    }

    public void setFootView(View footView) {
        this.footView = footView;
    }

    protected void getProductList() {
        new GetPayListRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, ProductLBean data) {
                // Clears before checking success, so a failed fetch leaves the list empty and
                // shows the message.
                adapter.clear();
                if (isSuccess) {
                    coinTV.setText(String.valueOf(data.getGoldcoin()));
                    adapter.addAll(data.getList());
                } else {
                    UIToast.show(context, msg);
                }
                adapter.notifyDataSetChanged();
            }
        }.start(MemberBean.getInstance().getMemberid(), methodBeans[cursor].getType(), NetworkUtils.getIpAddress(context));
    }

    protected void getOrderInfo(final ProductBean productBean) {
        new CreateOrderRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, OrderBean bean) {
                // Cleared first so that a failed order still lets the user tap again.
                hasPay = false;
                if (!isSuccess) {
                    UIToast.show(context, msg);
                    return;
                }
                // methodBeans[cursor] is read when the response arrives, so it reflects the
                // selection at that moment.
                if (bean != null && onPayListener != null) {
                    onPayListener.onPay(methodBeans[cursor], productBean, bean);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), methodBeans[cursor].getCode(), productBean.getProductid(),NetworkUtils.getIpAddress(context));
    }

    /**
     * Asks WithdrawRequest for the member's wallet. On success it updates the label and
     * WalletBean.localWallet, then posts diamond, gold-coin and total-cash values so other
     * subscribers can refresh; on failure it only shows the message.
     */
    public void verifyPayment() {
        new WithdrawRequest() {
            @Override
            public void onFinish(boolean b, String s, WalletBean bean) {
                if(b == false){
                    UIToast.show(context,s);
                }else {
                    coinTV.setText(String.valueOf(bean.getGoldcoin()));
                    WalletBean.localWallet = bean.getGoldcoin();
                    EventBus.getDefault().post(new EventBusWalletBean(bean.getDiamond(), bean.getGoldcoin(),bean.getTotalcash()));
                }
            }
        }.start(MemberBean.getInstance().getMemberid(),NetworkUtils.getIpAddress(context));
    }

    /**
     * Receives the chosen method, the tapped product and the created order after a successful
     * order request.
     */
    public interface OnPayListener {
        void onPay(PayMethodBean methodBean, ProductBean productBean, OrderBean orderBean);
    }
}
