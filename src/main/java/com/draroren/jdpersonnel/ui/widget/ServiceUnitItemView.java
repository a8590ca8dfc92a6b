/*
 * Displays one editable service unit row in a form: a numbered title, the chosen enterprise and
 * its address, an arrival time and a job text field. Row actions go to the hosting context, which
 * the constructor casts to DataModifyListener and holds weakly. Taps on delete, unit choice and
 * time choice pass the row position and entity. Every edit of the job field passes the position
 * and the trimmed text. Callers set the position and entity before showVaules, because the title
 * and fields are read from them.
 */
package com.draroren.jdpersonnel.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.EnterpriseEntity;
import com.draroren.jdpersonnel.core.entity.ServiceUnitEntity;
import com.draroren.jdpersonnel.utils.Log;
import com.draroren.jdpersonnel.utils.StringUtils;

import java.lang.ref.WeakReference;

public class ServiceUnitItemView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private WeakReference<DataModifyListener> weak;

    public interface DataModifyListener {
        void deleteItemListener(int position, ServiceUnitEntity serviceUnitEntity);
        void choiseServiceUnitListener(int position, ServiceUnitEntity serviceUnitEntity);
        void choiseTimeListener(int position, ServiceUnitEntity serviceUnitEntity);
        void jobTxtChangeListener(int position, String txt);
    }

    /**
     * Only onTextChanged acts; the other two callbacks just log.
     */
    private TextWatcher jobTxtWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("TAG", "afterTextChanged--------------->");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("呵呵" + "--------------->onchange");
            // Fires on every change, including the setText in showVaules, so filling the row also
            // reports the stored task back through jobTxtChangeListener.
            weak.get().jobTxtChangeListener(position,job.getText().toString().trim());
        }
    };

    private TextView itemName, delete, serviceUnit, belongTowns, arrivalTime;
    private EditText job;
    private LinearLayout serviceUnitLayout, arrivalTimeLayout;
    public int position;
    private ServiceUnitEntity serviceUnitEntity;

    public ServiceUnitItemView(Context context) {
        this(context, null);
    }

    public ServiceUnitItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.service_unit_item_layout, this, true);
        // Throws ClassCastException when the context does not implement DataModifyListener.
        weak = new WeakReference<>((DataModifyListener) context);
        initView();
        setListener();
    }

    private void initView() {
        itemName = (TextView) findViewById(R.id.service_unit_item_layout_item_name);
        delete = (TextView) findViewById(R.id.service_unit_item_layout_delete);
        serviceUnitLayout = (LinearLayout) findViewById(R.id.service_unit_item_layout_service_unit_layout);
        serviceUnit = (TextView) findViewById(R.id.service_unit_item_layout_service_unit);
        belongTowns = (TextView) findViewById(R.id.service_unit_item_layout_belong_towns);
        arrivalTimeLayout = (LinearLayout) findViewById(R.id.service_unit_item_layout_arrival_time_layout);
        arrivalTime = (TextView) findViewById(R.id.service_unit_item_layout_arrival_time);
        job = (EditText) findViewById(R.id.service_unit_item_layout_job);
    }

    private void setListener() {
        // The watcher is attached here, before any showVaules call, which is why text set in code
        // also reaches the listener.
        job.addTextChangedListener(jobTxtWatcher);
        delete.setOnClickListener(this);
        serviceUnitLayout.setOnClickListener(this);
        arrivalTimeLayout.setOnClickListener(this);
    }

    public void setServiceUnitEntity(ServiceUnitEntity serviceUnitEntity) {
        this.serviceUnitEntity = serviceUnitEntity;
    }

    public void showVaules() {
        // Position is zero-based, so position 0 gets the title 服务单位1.
        itemName.setText("服务单位" + (position + 1));
        if (serviceUnitEntity != null) {
            EnterpriseEntity enterpriseEntity = serviceUnitEntity.getEnterpriseEntity();
            // Without an enterprise, the unit and address texts keep whatever they showed before.
            if (enterpriseEntity != null) {
                // Empty names and addresses fall back to prompt texts instead of blank fields.
                serviceUnit.setText(StringUtils.isEmpty(serviceUnitEntity.getEnterpriseEntity().getName()) ? "请选择" : serviceUnitEntity.getEnterpriseEntity().getName());
                belongTowns.setText(StringUtils.isEmpty(serviceUnitEntity.getEnterpriseEntity().getAddress()) ? "未选择" : serviceUnitEntity.getEnterpriseEntity().getAddress());
            }
            // An empty arrival time shows the 请选择 prompt.
            arrivalTime.setText(!StringUtils.isEmpty(serviceUnitEntity.getArrive_time()) ? serviceUnitEntity.getArrive_time() : "请选择");
            job.setText(serviceUnitEntity.getTask());
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Each of the three tappable areas maps to one listener method, and the position reported
        // is the one last set through setPosition.
        switch (view.getId()) {
            case R.id.service_unit_item_layout_delete:
                weak.get().deleteItemListener(position, serviceUnitEntity);
                break;
            case R.id.service_unit_item_layout_service_unit_layout:
                weak.get().choiseServiceUnitListener(position, serviceUnitEntity);
                break;
            case R.id.service_unit_item_layout_arrival_time_layout:
                weak.get().choiseTimeListener(position, serviceUnitEntity);
                break;
        }
    }
}
