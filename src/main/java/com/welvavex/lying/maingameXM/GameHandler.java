/*
 * Runs the game's UI-side commands and Xiaomi payment flows. handleMessage reads a command code
 * from msg.arg1 and then switches to the game layout, opens a web page in a dialog, adjusts the
 * Cocos2d-x text field or starts a payment. Payments start either from dialogs built here (online
 * amount, prepaid card, amount prompt) or from XIAO_MI_PAY, PAY_MONEY and PAY_MONTH_CARD messages.
 * Each order-based path first asks HttpApi.getMy_Order for an order string and pays only when it
 * is non-empty. The static identity fields are written by XIAO_MI_PAY or PAY_MONTH_CARD and read
 * later by PAY_MONEY, so one of those must arrive first.
 */
package com.welvavex.lying.maingameXM;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.CardType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameHandler extends Handler
{

    /**
     * Holds the dialog opened by the latest XIAO_MI_PAY message; each such message replaces it
     * with a new instance.
     */
    public static MlyDialog dialog1;

    /**
     * Static, so every GameHandler instance and every later PAY_MONEY message sees the identity
     * stored by the last XIAO_MI_PAY or PAY_MONTH_CARD message.
     */
    private static String username;

    private static String serverId;

    private static String loginname;

    /**
     * Only XIAO_MI_PAY writes this field; PAY_MONTH_CARD reads its tag into a local of the same
     * name, so the field keeps the earlier value.
     */
    private static String payTypeTag;

    /**
     * Whole amount of the last PAY_MONEY request, after the double from the bundle has been
     * truncated.
     */
    public static int money;

    /**
     * These codes are matched against msg.arg1, not msg.what, so senders must put them in arg1;
     * PAY_3_SDK has no case and falls to default.
     */
    public static final int ENTER_GAME = 1; // 进入游戏

    public static final int GO_TO_WEB = 2; // 在对话框中打开网页

    public static final int CHANGE_EDIT_INPUT_NUM = 3; // 改变输入框允许输入的长度

    public static final int CHANGE_EDIT_NUM_ONLY = 4; // 切换输入框是否只能输入数字

    public static final int PAY_3_SDK = 5;

    public static final int XIAO_MI_PAY = 6; // 小米支付

    public static final int PAY_MONEY = 7; // 小米支付充值

    public static final int PAY_MONTH_CARD = 8; // 小米的月卡支付

    public static String exOrderNo = "ex1101";

    private AlertDialog alertDialog, payDialog, onlinePayDialog, cardPayDialog;

    private Dialog dialog;

    private ProgressDialog progressBar;

    /**
     * Shared by cardPayIntent's spinner and buy button; starts as CMCC, so buying before any
     * selection uses that carrier.
     */
    public CardType cardType = CardType.CMCC;

    private WebView webView;

    /**
     * Shows the inflated online-pay layout in a dialog whose cancel button only closes it; the
     * amount field takes digits, and the buy button turns that amount into an order and a Xiaomi
     * unified payment.
     */
    public void onlinePayIntent(final String usernamePay,
            final String serveridPay, final String loginPay)
    {
        LayoutInflater inflater = Wly_Uqee.activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.onlinepay, (ViewGroup) Wly_Uqee.activity
                .findViewById(R.id.onlinepay));
        onlinePayDialog = new AlertDialog.Builder(Wly_Uqee.activity).setNegativeButton("取消",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {}
                }).create();
        onlinePayDialog.setView(layout);
        onlinePayDialog.show();
        final TextView tv = (TextView) layout.findViewById(R.id.textView2);
        final EditText numEditText = (EditText) layout.findViewById(R.id.editText1);
        numEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        numEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                String text = v.getText().toString();
                // The preview appends a literal "0" to the typed amount, so entering 6 shows 6RMB
                // against 60 coins, which is ten coins per unit.
                tv.setText(text + "RMB = " + text + "0个金币");
                // Returning false lets the default editor action, such as hiding the keyboard,
                // still run.
                return false;
            }
        });
        Button buyBtn = (Button) layout.findViewById(R.id.button1);
        buyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty amount does nothing; otherwise the order request runs here, before any
                // payment.
                if (!numEditText.getText().toString().equals(""))
                {
                    String orderStr =
                            HttpApi.getMy_Order(usernamePay, serveridPay, loginPay,
                                    numEditText.getText().toString(), "", "");
                    if (orderStr != null && !orderStr.equals(""))
                    {
                        MiBuyInfo online = new MiBuyInfo();
                        // The order string serves as both order id and user info, and the amount
                        // text serves as the product code and, once parsed, as the count; amount 6
                        // gives product code "6" and count 6.
                        online.setCpOrderId(orderStr);
                        online.setCpUserInfo(orderStr);
                        online.setProductCode(numEditText.getText().toString());
                        online.setCount(Integer.parseInt(numEditText.getText().toString()));
                        MiCommplatform.getInstance().miUniPay(Wly_Uqee.activity, online,
                                new OnPayProcessListener()
                                {
                                    @Override
                                    public void finishPayProcess(int code)
                                    {
                                        switch (code)
                                        {
                                            case 0:
                                                break;
                                            default:
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Builds the prepaid-card dialog from the cardpay layout: the spinner picks the carrier, two
     * fields take card number and password, and the buy button calls miCardPay with this handler
     * as the result receiver.
     */
    public void cardPayIntent(final String usernamePay, final String serveridPay,
            final String loginPay)
    {
        final String[] carr = {"移动", "联通", "电信"};
        LayoutInflater inflater = Wly_Uqee.activity.getLayoutInflater();
        View cardLayout = inflater.inflate(R.layout.cardpay, (ViewGroup) Wly_Uqee.activity
                .findViewById(R.id.cardpay));
        Spinner mSpinner = (Spinner) cardLayout.findViewById(R.id.spinner1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Wly_Uqee.activity,
                android.R.layout.simple_spinner_item, carr);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions 0 to 2 follow the carr order above; any other position leaves cardType
                // unchanged.
                if (position == 0)
                {
                    cardType = CardType.CMCC;
                } else if (position == 1)
                {
                    cardType = CardType.UNICOM;
                } else if (position == 2)
                {
                    cardType = CardType.TELECOM;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });

        final EditText numEditText = (EditText) cardLayout.findViewById(R.id.editText1);
        final EditText passEditText = (EditText) cardLayout.findViewById(R.id.editText2);
        Button buttonBuy = (Button) cardLayout.findViewById(R.id.button1);
        buttonBuy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (cardType == null)
                {
                    return;
                }
                // Because the result receiver is this GameHandler, any message the SDK posts back
                // goes through handleMessage and is dispatched on arg1 like any other command.
                MiCommplatform.getInstance().miCardPay(Wly_Uqee.activity, cardType,
                        numEditText.getText().toString(), passEditText.getText().toString(),
                        GameHandler.this);
            }
        });
        // The dialog is created after the listeners are wired, then given the layout and shown;
        // its cancel button only closes it.
        cardPayDialog = new AlertDialog.Builder(Wly_Uqee.activity).setNegativeButton("取消",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {}
                }).create();
        cardPayDialog.setView(cardLayout);
        cardPayDialog.show();
    }

    /**
     * Returns an amount prompt without showing it; the confirm button checks the text, fetches an
     * order and starts a unified payment. The confirm handler reads the package-level edit field,
     * which this method does not set, so a caller must assign it before the button can be pressed.
     */
    public AlertDialog dialogCreate(final String username, final String serverid,
            final String loginname) {
        return new AlertDialog.Builder(Wly_Uqee.activity)
                .setTitle("请填写兑换数额:（单位：元）")
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        System.out.println("edit.getText().toString()="
                                + edit.getText().toString());
                        // Empty input shows a prompt toast and returns before any progress dialog
                        // is opened.
                        if (edit.getText().toString() == null
                                || edit.getText().toString().equals("")) {
                            Toast.makeText(Wly_Uqee.activity, "请填写充值金额",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This local progress dialog is closed on both the normal path and the
                        // parse-failure path below.
                        ProgressDialog progressBar = ProgressDialog.show(
                                Wly_Uqee.activity,
                                null, "加载中，请稍后…");
                        // A non-integer amount such as "1.5" makes parseInt throw, and that case
                        // closes the progress dialog and shows the same prompt as an empty field.
                        try {
                            String orderStr = HttpApi.getMy_Order(
                                    username,
                                    serverid,
                                    loginname,
                                    edit.getText().toString(), "", "");
                            System.out.println("aaaaaaaaaaaaaa" + orderStr);
                            // A null or empty order skips payment without a message; only the
                            // progress dialog is closed afterwards.
                            if ("".equals(orderStr) || orderStr == null) {

                            } else {

                                MiBuyInfo online = new MiBuyInfo();
                                online.setCpOrderId(orderStr);
                                online.setCpUserInfo(orderStr);
                                online.setProductCode(edit.getText().toString());
                                // Parsing happens after the order request, so by the time a
                                // non-integer amount throws, getMy_Order has already been called
                                // with that text.
                                online.setCount(Integer.parseInt(edit.getText()
                                        .toString()));
                                MiCommplatform.getInstance().miUniPay(
                                        Wly_Uqee.activity, online,
                                        new OnPayProcessListener() {
                                            @Override
                                            public void finishPayProcess(
                                                    int code) {
                                                // Only code 0 shows the success toast; every other
                                                // code is ignored.
                                                switch (code) {
                                                    case 0:
                                                        Toast.makeText(
                                                                Wly_Uqee.activity,
                                                                "购买成功",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                            }
                            progressBar.dismiss();
                        } catch (NumberFormatException e) {
                            progressBar.dismiss();
                            Toast.makeText(Wly_Uqee.activity, "请填写充值金额",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create();
    }

    /**
     * Amount field read by dialogCreate's confirm handler; it must be assigned before that
     * dialog's button is pressed.
     */
    EditText edit;

    TextView tv;

    @Override
    public void handleMessage(Message msg)
    {
        // Command codes live in arg1, so a message that sets only what arrives with arg1 0 and
        // reaches default.
        super.handleMessage(msg);
        switch (msg.arg1)
        {

            case ENTER_GAME: // 进入游戏
                // Replaces the whole activity content with the game layout, then finds the GL view
                // and attaches the Cocos2d-x text field, so later CHANGE_EDIT_* messages can reach
                // it through mGLView.
                Wly_Uqee.activity.setContentView(R.layout.game_demo);
                // 显示出Cocos2d-x的图像界面在GLSurfaceView
                Wly_Uqee.activity.mGLView = (Cocos2dxGLSurfaceView) Wly_Uqee.activity
                        .findViewById(R.id.game_gl_surfaceview);
                Wly_Uqee.activity.mGLView.setTextField((Cocos2dxEditText) Wly_Uqee.activity
                        .findViewById(R.id.textField));
                break;

            // Opens msg.obj, which must be a String URL, in a WebView hosted by a dialog; a
            // progress dialog covers the wait, and the web dialog is shown only once a page
            // finishes loading.
            case GO_TO_WEB:
                webView = new WebView(Wly_Uqee.activity); // 创建一个webview对象
                webView.getSettings().setJavaScriptEnabled(true); // 为webview对象设置支持JavaScript属性
                webView.getSettings().setBuiltInZoomControls(true); // 为webview对象加入放大缩小功能
                webView.requestFocus(); // 获得焦点

                String url = (String) msg.obj; // 得到主线程传入的指定网页的链接

                // The client is attached after loadUrl, and its callbacks read progressBar, dialog
                // and alertDialog, which this case assigns further down.
                webView.loadUrl(url); // 调用loadUrl(url)执行指定的网页
                webView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onReceivedHttpAuthRequest(WebView view,
                            HttpAuthHandler handler, String host, String realm)
                    {
                        super.onReceivedHttpAuthRequest(view, handler, host, realm);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // Loading every link in this same view keeps navigation inside the dialog
                        // instead of handing it to another app.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // onPageFinished can fire for each page visited; the isShowing checks let
                        // repeated calls close the spinner once and show the dialog once.
                        if (progressBar.isShowing())
                        {
                            progressBar.dismiss();
                        }
                        if (!dialog.isShowing())
                        {
                            dialog.show();
                        }

                    }

                    @Override
                    public void onReceivedError(WebView view,
                            int errorCode, String description,
                            String failingUrl)
                    {

                        Toast.makeText(Wly_Uqee.activity, "网页加载出错！", Toast.LENGTH_LONG).show();

                        // Each error reuses the single alertDialog created for this message and
                        // replaces its title, message and button; the web dialog is closed first,
                        // so only the error stays on screen.
                        alertDialog.setTitle("ERROR");
                        alertDialog.setMessage(description);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                return;
                            }
                        });

                        if (dialog.isShowing())
                        {
                            dialog.dismiss();
                        }

                        alertDialog.show();

                    }

                });

                /* 让网页全屏显示 */

                progressBar =
                        ProgressDialog.show(Wly_Uqee.activity, null, "正在进入网页，请稍后…");
                dialog = new Dialog(Wly_Uqee.activity, R.style.dialog);
                Display d = Wly_Uqee.activity.getWindowManager().getDefaultDisplay(); // 获得屏幕的长宽
                // The web view takes the screen size minus 40 pixels of width and 20 of height; on
                // a 1280 by 720 display that is 1240 by 700.
                dialog.addContentView(webView, new LinearLayout.LayoutParams(d.getWidth() - 40, d
                        .getHeight() - 20)); // 按屏幕大小设置宽高

                alertDialog = new AlertDialog.Builder(Wly_Uqee.activity).create();

                break;

            case CHANGE_EDIT_INPUT_NUM: // 改变编辑框允许输入的长度
                int num = (Integer) msg.obj; // 截获要求输入的长度
                Cocos2dxEditText text = Wly_Uqee.activity.mGLView.getTextField();
                // editable type length filter
                text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(num)});
                break;

            case CHANGE_EDIT_NUM_ONLY:
                // msg.obj must be a Boolean; true switches the field to the numeric input class,
                // and false restores plain text.
                boolean flag = (Boolean) msg.obj; // 截获当前是否只能输入数字的状态
                if (flag)
                {
                    Wly_Uqee.activity.mGLView.getTextField()
                            .setInputType(InputType.TYPE_CLASS_NUMBER);
                } else
                {
                    Wly_Uqee.activity.mGLView.getTextField()
                            .setInputType(InputType.TYPE_CLASS_TEXT);
                }

                break;



            case XIAO_MI_PAY:

                System.out.println("enter XIAO_MI_PAY");
                // msg.obj must be a Bundle; its username, serverId, loginname and payMonthCard
                // strings are kept in the static fields for a later PAY_MONEY message.
                Bundle bundle = (Bundle) msg.obj; // 截获bundle
                username = bundle.getString("username");
                serverId = bundle.getString("serverId");
                loginname = bundle.getString("loginname");
                payTypeTag = bundle.getString("payMonthCard");
                System.out.println("XIAO_MI_PAY getString end");
                // A new dialog is created for every message and stored in dialog1, replacing the
                // previous reference.
                dialog1 = new MlyDialog(Wly_Uqee.activity, username, serverId, loginname);
                System.out.println("XIAO_MI_PAY new MlyDialog");
                dialog1.show();

                System.out.println("XIAO_MI_PAY dialog1.show();");
                break;


            case PAY_MONEY:
                // Casting truncates the double toward zero, so 6.9 becomes 6 and 0.5 becomes 0.
                money = (int) ((Bundle) msg.obj).getDouble("payMoneyNum"); // 提取用于支付的金额；

                System.out.println("myy pay money:" + money);

                System.out.println("dev: u s l:" + username + "----" + serverId + "-----"
                        + serverId);

                // The order is fetched on a worker thread, which posts the purchase back to this
                // handler, so the UI keeps running while the server answers. Each request keeps
                // its own amount and order.
                final int payMoney = money;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        // Uses the identity and pay tag stored by the latest XIAO_MI_PAY or
                        // PAY_MONTH_CARD; if neither has arrived, they are still null.
                        final String order =
                                HttpApi.getMy_Order(username, serverId, loginname,
                                        String.valueOf(payMoney), payTypeTag, "");

                        // 取到订单后回到主线程
                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                System.out.println("dev oreder:" + order);
                                // A null or empty order means the server call failed; a long toast
                                // asks the player to retry, and no payment starts.
                                if (order == null || order.equals(""))
                                {
                                    Toast.makeText(Wly_Uqee.activity, "连接服务器失败，请重试",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }

                                Wly_Uqee.activity.payXiaoMiMoney(payMoney, order); // 调用小米支付接口
                            }
                        });
                    }
                }.start();

                break;


            case PAY_MONTH_CARD: // 小米月卡支付

                // Identity still goes to the static fields, but the tag, role name and cost stay
                // in finals that belong to this request only.
                Bundle mybundle = (Bundle) msg.obj;
                username = mybundle.getString("username");
                serverId = mybundle.getString("serverId");
                loginname = mybundle.getString("loginname");
                System.out.println("username:" + username + "loginname:" + loginname);

                final String payTypeTag = mybundle.getString("payMonthCard");
                final String roleName = mybundle.getString("roleName");
                // The cost travels as text in the order request and is parsed only after the order
                // returns; "30" is paid as 30.
                final String payNum = mybundle.getString("monthCardCost");

                new Thread()
                {
                    @Override
                    public void run()
                    {
                        final String order =
                                HttpApi.getMy_Order(username, serverId, loginname, payNum,
                                        payTypeTag, roleName);

                        // 取到订单后回到主线程
                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                System.out.println("dev oreder:" + order);
                                if (order == null || order.equals(""))
                                {
                                    Toast.makeText(Wly_Uqee.activity, "连接服务器失败，请重试",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // A cost that is not a whole number makes parseInt throw inside
                                // this posted runnable, after the order has already been created.
                                Wly_Uqee.activity.payXiaoMiMoney(Integer.parseInt(payNum), order); // 调用小米支付接口
                            }
                        });
                    }
                }.start();

                break;



            default:

                break;

        }
    }

}
