/*
 * Shows one delivery address and, when the ADDRESS_EDIT extra is true, lets the user create or
 * change it and save it to the server. The optional ADDRESS_DETAIL extra supplies an existing
 * MallReceiver: with it the fields are filled and the save carries its id; without it the screen
 * starts blank as a new address. The region comes from a SchoolDialog choice that sets the three
 * ids sent as province, city and district, and tapping the default row toggles the default flag.
 * Saving checks the fields in order, posts them, and on success returns RESULT_OK and closes.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallReceiver;
import com.raldeno.xiaozhi.mkbean.SysSchoolProfess;
import com.raldeno.xiaozhi.mkview.SchoolDialog;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PhoneUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

/**
 * 界面描述：收货地址详情
 */
public class MkAddressDetailActivity extends BaseActivity {

    public static final String ADDRESS_DETAIL = "addressDetail";

    private EditText edName, edPhone, edAddress;
    private LinearLayout linArea, linDefult;
    private TextView vAddress;
    private ImageView igDefult;
    private Button btnOther;
    /**
     * Read from the ADDRESS_EDIT extra and false when it is absent; false disables every input
     * row, so the screen is read-only.
     */
    private boolean edit;
    /**
     * Null means a new address; otherwise this record's id is included in the save request.
     */
    private MallReceiver receiverGet;
    public static final String ADDRESS_EDIT = "addressEdit";
    private SchoolDialog schoolDialog;
    // 记录选中的ID（省、市、区）
    private String idProvince, idCity, idSquire;
    /**
     * Local copy of the default flag, toggled by its row and sent as isDefault 1 or 0.
     */
    private boolean defultAddreass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mk_address_detail);

        initView();
        initInstance();
        initListener();
    }

    private void initView() {
        edName = (EditText) findViewById(R.id.edName);
        edPhone = (EditText) findViewById(R.id.edPhone);
        linArea = (LinearLayout) findViewById(R.id.linArea);
        vAddress = (TextView) findViewById(R.id.vAddress);
        edAddress = (EditText) findViewById(R.id.edAddress);
        linDefult = (LinearLayout) findViewById(R.id.linDefult);
        igDefult = (ImageView) findViewById(R.id.igDefult);
        // 设置输入框的字符限制
        Utility.setInputCount(edAddress, 100);
        // 设置输入框的电话样式
        PhoneUtility.setInputPhone(edPhone, null);
        // Starts unset, so a new address is not the default unless the user taps the row.
        defultAddreass = false;
    }

    private void initInstance() {
        edit = getIntent().getBooleanExtra(ADDRESS_EDIT, false);
        // 不可编辑
        if (!edit) {
            edName.setEnabled(false);
            edPhone.setEnabled(false);
            edAddress.setEnabled(false);
            vAddress.setEnabled(false);
            linArea.setEnabled(false);
            // Disabled rows do not run their click listeners, so neither the region dialog nor the
            // default toggle can be opened.
            linDefult.setEnabled(false);
        }
        receiverGet = (MallReceiver) getIntent().getSerializableExtra(ADDRESS_DETAIL);
        if (receiverGet != null) {
            setViewData();
        }
        // Three title cases: no address and editable is a new address, an address and editable is
        // a change, and anything else is view-only with an empty title button.
        if (receiverGet == null && edit) {
            setTitleText("新增收货地址");
            // btnOther is assigned only here, which is why initListener must run after
            // initInstance, or setting its listener would throw.
            btnOther = getTitleOterButton("保存");
        } else if (receiverGet != null && edit) {
            setTitleText("修改收货地址");
            btnOther = getTitleOterButton("保存");
        } else {
            setTitleText("地址详情");
            btnOther = getTitleOterButton("");
        }
    }

    private void setViewData() {
        idProvince = receiverGet.getProvinceId();
        idCity = receiverGet.getCityId();
        idSquire = receiverGet.getDistrictId();
        edName.setText(receiverGet.getName());
        edPhone.setText(receiverGet.getPhone());
        // The region line is the three names joined with no separator.
        vAddress.setText(new StringBuffer(receiverGet.getProvinceName()).append(receiverGet.getCityName()).append(receiverGet.getDistrictName()).toString());
        edAddress.setText(receiverGet.getDetailAddress());
        // Only 0 counts as not default; any other value shows the row as selected.
        if (receiverGet.getIsDefault().intValue() == 0) {
            igDefult.setImageResource(R.mipmap.goods_unselect);
            defultAddreass = false;
        } else {
            igDefult.setImageResource(R.mipmap.goods_select);
            defultAddreass = true;
        }
    }

    private void initListener() {

        linArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAreaDialgo();
            }
        });

        btnOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getHttpSave();
            }
        });

        linDefult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the flag and its icon change here; nothing is sent until save.
                defultAddreass = !defultAddreass;
                if (defultAddreass) {
                    igDefult.setImageResource(R.mipmap.goods_select);
                } else {
                    igDefult.setImageResource(R.mipmap.goods_unselect);
                }
            }
        });
    }

    private void showAreaDialgo() {
        // The dialog is built on the first tap and reused on later taps.
        if (schoolDialog == null) {
            schoolDialog = new SchoolDialog(context, new SchoolDialog.AreaSelect() {

                @Override
                public void ChoiceArea(SysSchoolProfess schoolBean, SysSchoolProfess majorBean) {
                    // The province id and name come from the client bean's belong id and name, not
                    // from the dialog; the two picked entries supply the city and district ids.
                    String area = new StringBuffer(MkSignUtility.getClientBean().getBelongName()).append(schoolBean.getName()).append(majorBean.getName()).toString();
                    idProvince = MkSignUtility.getClientBean().getBelongId();
                    idCity = schoolBean.getProfessId();
                    idSquire = majorBean.getProfessId();
                    vAddress.setText(area);
                }
            });
        }
        schoolDialog.show();
    }

    private void getHttpSave() {
        String name = edName.getText().toString().trim();
        // Checks run in order (name, phone, region, address), and the first failure shows its
        // toast and stops the save; a missing province id is taken to mean no region was chosen.
        if (isNullText(name)) {
            ToastUtility.showToast(context, "姓名不能为空");
        } else {
            // The phone is normalised by PhoneUtility first; a number that Utility.isPhoneNO
            // rejects stops the save here without a toast from this method.
            String phone = PhoneUtility.checkPhone(context, edPhone.getText().toString().trim());
            if (!Utility.isPhoneNO(phone)) {
                return;
            }
            if (isNullText(phone)) {
                ToastUtility.showToast(context, "联系电话");
            } else if (isNullText(idProvince)) {
                ToastUtility.showToast(context, "请选择学院专业");
            } else {
                String address = edAddress.getText().toString().trim();
                if (isNullText(address)) {
                    ToastUtility.showToast(context, "收货地址不能为空");
                } else {
                    HttpTask httpTask = new HttpTask(context);
                    map = new HashMap<String, Object>();
                    if (receiverGet != null) {
                        // Sent only for an existing address; a new one omits the id.
                        map.put("id", receiverGet.getReceiverId());
                    }
                    map.put("clientId", MkSignUtility.getClientId());
                    map.put("name", name);
                    map.put("phone", phone);
                    map.put("address", address);
                    map.put("provinceId", idProvince);
                    map.put("cityId", idCity);
                    map.put("districtId", idSquire);
                    if (defultAddreass) {
                        map.put("isDefault", 1);
                    } else {
                        map.put("isDefault", 0);
                    }
                    map.put("token", MkSignUtility.getClientToken());
                    httpTask.excutePosetRequest(ServerUrlEnum.RECEIVER_SAVERECEIVER, map, true, new HttpCallBack() {

                        @Override
                        public void callSuccess(String result) {
                            ToastUtility.showToast(context, "保存成功");
                            // RESULT_OK tells the calling screen that an address was saved before
                            // this one closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void callAll() {
                        }
                    });
                }
            }
        }
    }
}
