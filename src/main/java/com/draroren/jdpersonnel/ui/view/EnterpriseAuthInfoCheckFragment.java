/*
 * Second step of enterprise certification: shows the enterprise chosen in the name step, collects
 * its uniform credit code and legal person, and checks them with the server. The entity arrives in
 * the host activity's intent under "enterprise_info", is displayed once the views are found, and
 * its unit id is sent with the typed values in a GET request. A reply with an "info" field passes
 * the same entity on to EnterpriseAuthOperatorInfoActivity and closes this screen; a failed
 * request is shown as a toast.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EnterpriseAuthInfoCheckFragment extends BaseFragment {

    private TextView name;
    private TextView belongTowns;
    private EditText uniformCreditCode;
    private EditText legalPerson;
    private EditText legalPersonCardnum;
    private Button nextBtn;

    /**
     * Read from the host intent in onActivityCreated; setValue, checkEnterpriseInfo and the
     * next-step intent all use it, so it must be set before any of them runs.
     */
    private EnterpriseEntity enterpriseInfo;

    public EnterpriseAuthInfoCheckFragment() {
    }

    @SuppressLint("ValidFragment")
    public EnterpriseAuthInfoCheckFragment(Activity activity) {
        // Keeps the host activity, which this fragment uses for the intent extra, toasts, the
        // current user and starting the next screen.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is not attached here; the fragment framework adds the returned view to its
        // container.
        View view = inflater.inflate(R.layout.enterprise_auth_info_check_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        enterpriseInfo = (EnterpriseEntity) activity.getIntent().getSerializableExtra("enterprise_info");

        setTitle("企业认证");
        setLeftBtnVisible();

        // initView must run first, because setListener and setValue use the views it looks up.
        initView();
        setListener();
        setValue();
    }

    private void initView() {
        // Non-null here because onCreateView returned the inflated layout before onActivityCreated
        // runs.
        View view = getView();
        name = (TextView) view.findViewById(R.id.enterprise_auth_info_check_layout_name);
        belongTowns = (TextView) view.findViewById(R.id.enterprise_auth_info_check_layout_belong_towns);
        uniformCreditCode = (EditText) view.findViewById(R.id.enterprise_auth_info_check_layout_uniform_credit_code);
        legalPerson = (EditText) view.findViewById(R.id.enterprise_auth_info_check_layout_legal_person);
        legalPersonCardnum = (EditText) view.findViewById(R.id.enterprise_auth_info_check_layout_legal_person_cardnum);
        nextBtn = (Button) view.findViewById(R.id.enterprise_auth_info_check_layout_btn_next);
    }

    private void setValue() {
        // belongTowns shows the entity's address.
        name.setText(enterpriseInfo.getName());
        belongTowns.setText(enterpriseInfo.getAddress());
    }

    private void setListener() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the next button starts validation and the request.
        if (v.getId() == R.id.enterprise_auth_info_check_layout_btn_next) {
            if (verifyData()) {
                checkEnterpriseInfo();
            }
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, so at most one toast
     * appears; values are trimmed, so input of only spaces counts as empty.
     */
    private boolean verifyData() {
        if (StringUtils.isEmpty(uniformCreditCode.getText().toString().trim())) {
            showToast("请输入企业统一信用代码", activity);
            return false;
        }
        if (StringUtils.isEmpty(legalPerson.getText().toString().trim())) {
            showToast("请输入企业法人", activity);
            return false;
        }
        return true;
    }

    /**
     * 请求企业信息认证
     *
     */
    private void checkEnterpriseInfo() {
        // Values are trimmed the same way verifyData checked them, so " abc " is sent as "abc";
        // user_id and user_token come from getUser.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", getUser(activity).getUser_id());
        map.put("user_token", getUser(activity).getUser_token());
        map.put("id", enterpriseInfo.getUnit_id());
        map.put("credit", uniformCreditCode.getText().toString().trim());
        map.put("legal", legalPerson.getText().toString().trim());

        CheckEnterpriseInfoTask task = new CheckEnterpriseInfoTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
        task.getJsonObjectRequest("https://api.example/app/php/public/index.php?s=/Jmobile/Index/enterprise_info", map, Request.Method.GET);
    }

    private class CheckEnterpriseInfoTask extends VolleyTask<String> {

        public CheckEnterpriseInfoTask(Activity activity, String progressMessage, boolean progressCancel, boolean progressShow) {
            super(activity, progressMessage, progressCancel, progressShow);
        }

        /**
         * Only the presence of "info" matters: a reply without it throws, returns null and records
         * volleyError, which onSuccess checks first.
         */
        @Override
        public String parJson(JSONObject response) {
            try {

                return response.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(String result) {
            // A parse failure recorded in parJson ends here with no toast and no navigation.
            if (volleyError != null) {
                return;
            }
            if (result != null) {
                // The entity received from the name step is forwarded unchanged under the same
                // "enterprise_info" key the operator step reads; finishing removes this screen, so
                // back does not return to it.
                Intent intent = new Intent(activity, EnterpriseAuthOperatorInfoActivity.class);
                intent.putExtra("enterprise_info", enterpriseInfo);
                startActivity(intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }


}
