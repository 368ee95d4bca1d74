/*
 * Shows a dialog that adds one variant of the mall item held in FragmentPointMall.mall to the
 * shopping cart. A variant is chosen by one entry in the content list and one in the color list,
 * and setTxt shows the image, price and stock of the variant matching both. The quantity starts at
 * 1 and changes through the plus and minus buttons or a typed number, capped at the stock.
 * Confirming builds a SelectedMallOrder for the matched variant, posts user id, variant id and
 * quantity to the cart endpoint, and closes the dialog only when the server answers true.
 */
package com.sylatec.ibroker.redefineviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.MallExchangeNowContentsAdapter;
import com.sylatec.ibroker.fragment.FragmentPointMall;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MallDetail;
import com.sylatec.ibroker.model.MallDetailContent;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.SelectedMallOrder;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

public class AddShopCartDialog extends Dialog {

    HorizontalListView contentHorizontalListView, colorHorizontalListView;
    MyTextView enter;
    MyTextView add, sub;
    View content;
    ImageView x, img;
    MyTextView haveNum, price;
    ImageView shadow;
    MallExchangeNowContentsAdapter contentsAdapter, colorsAdapter;
    TextView exchangeNum;
    /**
     * currentContent and currentColor are the selection keys; a variant matches only when both
     * equal its content and color.
     */
    String currentColor = null;
    String currentContent = null;
    /**
     * Index of the matched variant in getMallDetailContents, or -1 when setSelectedMallOrder finds
     * none; enter recomputes it before it is used.
     */
    int position2 = 0;
    /**
     * Quantity to add, kept at 1 or more by the minus button and at haveNumber or less by the plus
     * button and the edit dialog.
     */
    int count = 1;
    private MallDetail goods;
    /**
     * Stock of the currently matched variant, written by setTxt; it stays 0 until a variant
     * matches.
     */
    int haveNumber = 0;
    Context context;

    /**
     * The context must be an Activity, because it is cast to one to become the owner activity; any
     * other Context throws ClassCastException.
     */
    public AddShopCartDialog(Context context) {
        super(context);
        this.context = context;
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item is read from the static FragmentPointMall.mall each time the dialog is created,
        // so that must be set before the dialog is shown.
        goods = FragmentPointMall.mall.getMallDetail();
        contentsAdapter = new MallExchangeNowContentsAdapter("content");
        colorsAdapter = new MallExchangeNowContentsAdapter("color");
        // Order matters: initView finds the views setTxt writes to, initView2 needs the adapters
        // built above, and initListener attaches to views found by both.
        initView();
        initView2();
        initListener();

    }

    private void initView2() {
        contentHorizontalListView = (HorizontalListView) findViewById(R.id.mall_exchange_now_contents_listview);
        contentHorizontalListView.setAdapter(contentsAdapter);
        colorHorizontalListView = (HorizontalListView) findViewById(R.id.mall_exchange_now_colors_listview);
        colorHorizontalListView.setAdapter(colorsAdapter);
        // Defaults to the first variant's color and content, so the list must hold at least one
        // entry or get(0) throws; that pair matches the first variant, so setTxt fills the price
        // and stock at once.
        currentColor = goods.getMallDetailContents().get(0).getColor();
        currentContent = goods.getMallDetailContents().get(0).getContent();
        setTxt();

    }

    private void initListener() {
        contentHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the enabled check, so even a click on the already selected entry
                // updates the index.
                position2 = position;
                // The enabled entry, drawn in white, is the selected one and the rest are disabled
                // and black, so only a click on an unselected entry changes the choice.
                if (!view.isEnabled()) {
                    // Only the visible children are walked; the clicked one is found by its view,
                    // since a child's index differs from its adapter position once scrolled.
                    for (int i = 0; i < contentHorizontalListView.getChildCount(); i++) {
                        MyTextView textView = (MyTextView) contentHorizontalListView.getChildAt(i)
                                .findViewById(R.id.content_color);
                        if (contentHorizontalListView.getChildAt(i) == view) {
                            textView.setEnabled(true);
                            textView.setTextColor(Color.WHITE);
                            currentContent = textView.getText().toString();
                        } else {
                            textView.setEnabled(false);
                            textView.setTextColor(Color.BLACK);
                        }
                    }
                    setTxt();

                }
            }
        });

        colorHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same selection scheme as the content list, except that position2 is not touched
                // here.
                if (!view.isEnabled()) {
                    for (int i = 0; i < colorHorizontalListView.getChildCount(); i++) {
                        MyTextView textView = (MyTextView) colorHorizontalListView.getChildAt(i)
                                .findViewById(R.id.content_color);
                        if (colorHorizontalListView.getChildAt(i) == view) {
                            textView.setEnabled(true);
                            textView.setTextColor(Color.WHITE);
                            currentColor = textView.getText().toString();
                        } else {
                            textView.setEnabled(false);
                            textView.setTextColor(Color.BLACK);
                        }
                    }
                    setTxt();
                }
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputing position2 here makes the check below follow the current content and
                // color pair rather than the last clicked position.
                setSelectedMallOrder();
                if (position2 < 0) {
                    Toast.makeText(MainActivity.instance, "该规格暂无商品", Toast.LENGTH_SHORT).show();
                } else {
                    requestAddShoppingCart();
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the stock count.
                if (count < haveNumber) {
                    count++;
                    exchangeNum.setText(count + "");
                }
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the quantity at 1 or more; a tap at 1 does nothing.
                if (count != 1) {
                    count--;
                    exchangeNum.setText(count + "");
                }
            }
        });
        // The close icon and the shadow behind the panel both dismiss without adding anything.
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exchangeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditAlertDialog();
            }
        });


    }

    /**
     * Asks for a quantity in a digit-only field and opens the soft keyboard once the dialog is
     * showing.
     */
    private void showEditAlertDialog() {

        final EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(context)
                .setTitle("请输入商品数量")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String editStr = editText.getText().toString();
                                // An empty entry or "0" is ignored: count and the shown number
                                // stay as they were.
                                if (editStr.equals("") || editStr.equals("0")) {

                                } else {
                                    // Example: with 5 in stock, typing 7 only shows the toast,
                                    // while typing 3 sets both the shown number and count to 3.
                                    if (Integer.parseInt(editStr) > haveNumber) {
                                        Toast.makeText(context, "输入数量不能超过库存数量", Toast.LENGTH_SHORT).show();
                                    } else {
                                        exchangeNum.setText(editStr);
                                        // keep the +/- counter in step with the typed amount
                                        count = Integer.parseInt(editStr);
                                    }
                                    Tools.KeyBoard(editText, "close");
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Tools.KeyBoard(editText, "close");
                            }
                        }).show();
        // Focus and the keyboard request come after show(), so they target the field inside the
        // visible dialog.
        editText.requestFocus();
        Tools.KeyBoard(editText, "open");
    }

    private void initView() {
        shadow = (ImageView) findViewById(R.id.mall_exchange_now_shadow);
        enter = (MyTextView) findViewById(R.id.mall_exchange_now_enter);
        add = (MyTextView) findViewById(R.id.mall_exchange_now_add);
        sub = (MyTextView) findViewById(R.id.mall_exchange_now_sub);
        x = (ImageView) findViewById(R.id.mall_exchange_now_x);
        haveNum = (MyTextView) findViewById(R.id.mall_exchange_now_have_number);
        price = (MyTextView) findViewById(R.id.mall_exchange_now_price);
        img = (ImageView) findViewById(R.id.mall_exchange_now_img);
        exchangeNum = (TextView) findViewById(R.id.mall_exchange_now_exchangenum);
    }

    /**
     * Scans every variant for one whose content and color both equal the current pair and copies
     * its image, price and stock into the views. There is no break, so the last match wins; with
     * no match nothing is updated and the earlier price and haveNumber remain. Example: with
     * variants (A, red) and (A, blue), content A and color blue show the second variant.
     */
    void setTxt() {
        for (int i = 0; i < goods.getMallDetailContents().size(); i++) {
            if (goods.getMallDetailContents().get(i).getContent().equals(currentContent) && goods.getMallDetailContents().get(i).getColor().equals(currentColor)) {
                ImageLoader.getInstance().displayImage(goods.getMallDetailContents().get(i).getIcon(), img);
                price.setText(goods.getMallDetailContents().get(i).getCurrentPrice() + "");
                haveNumber = goods.getMallDetailContents().get(i).getInventoryAmount();
                haveNum.setText("库存" + haveNumber + "件");
            }

        }
    }

    /**
     * Refills the item's selected-order list with at most one entry, for the matched pair, and
     * leaves that pair's index in position2. Starting at -1 and stopping at the first match means
     * position2 ends at -1 exactly when no variant has both the current content and the current
     * color.
     */
    private void setSelectedMallOrder() {
        position2 = -1;
        if (goods.getSelectedMallDetailContents() != null) {
            goods.getSelectedMallDetailContents().clear();
        }
        for (int i = 0; i < goods.getMallDetailContents().size(); i++) {
            if (goods.getMallDetailContents().get(i).getContent().equals(currentContent) && goods.getMallDetailContents().get(i).getColor().equals(currentColor)) {
                SelectedMallOrder selectedMallOrder = new SelectedMallOrder();
                // Quantity and price are read back from the text views, so their text must parse
                // as an int or parseInt throws NumberFormatException.
                selectedMallOrder.setGoodsNum(Integer.parseInt(exchangeNum.getText().toString()));
                selectedMallOrder.setUserDetailId(MainActivity.user.getUserDetail().getID());
                selectedMallOrder.setCurrentPrice(Integer.parseInt(price.getText().toString()));
                selectedMallOrder.setMallDetailId(goods.getMallDetailContents().get(i).getMallDetailId());
                FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().add(selectedMallOrder);
                position2 = i;
                break;
            }
        }
    }

    /**
     * Empties the image loader's memory cache before posting. The callback shows a toast for each
     * outcome and dismisses only on a true result, so the dialog stays open after an error or a
     * refusal.
     */
    private void requestAddShoppingCart() {
        if (ImageLoader.getInstance().getMemoryCache() != null) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MainActivity.instance, "加入购物车Error", Toast.LENGTH_SHORT).show();
                Log.i("ibroker", e.toString());
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // Only when status is 0 is the result string checked, and only the exact text
                // "true" counts as added.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
                } else if (response.getResultObj() == null) {
                    Toast.makeText(MainActivity.instance, "后台木有给数据哦", Toast.LENGTH_SHORT).show();
                } else if (response.getResultObj().equals("true")) {
                    Toast.makeText(MainActivity.instance, "加入成功,请去购物车查看", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    Toast.makeText(MainActivity.instance, "加入失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The item id comes from position2, the index of the content and color pair matched in
        // setSelectedMallOrder; it is -1 and nothing is sent when no pair matches.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/AddMallShoppingCar", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("mallDetailId", FragmentPointMall.mall.getMallDetail().getMallDetailContents().get(position2).getMallDetailId()),
                new OkHttpClientManager.Param("goodsNum", exchangeNum.getText().toString()));
    }
}
