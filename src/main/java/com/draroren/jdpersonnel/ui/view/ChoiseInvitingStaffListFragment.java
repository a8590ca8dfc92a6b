/*
 * Lets the user pick people to invite from three tabbed groups (town manager, mayor league and
 * registered-auth personnel) and hands the picks back to the calling activity. On start it reads
 * the earlier selection from the launching intent. It then loads the first two groups from the
 * server and ticks the people that match. The registered group starts with just the earlier picks
 * and grows through keyword and talent/tag searches. Each person carries a check flag of "1" or
 * "0" that row taps and select-all buttons flip, and the confirm button gathers every flagged
 * person into the result bundle.
 */
package com.draroren.jdpersonnel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.draroren.jdpersonnel.R;
import com.draroren.jdpersonnel.core.entity.InvitingStaffEntity;
import com.draroren.jdpersonnel.core.entity.PersonnelEntity;
import com.draroren.jdpersonnel.core.entity.TypeEntity;
import com.draroren.jdpersonnel.core.http.VolleyTask;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseInvitingStaffMayorLeagueAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseInvitingStaffRegisterAuthPersonnelAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseInvitingStaffTownManagerAdapter;
import com.draroren.jdpersonnel.ui.view.adapter.ChoiseTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning about the non-default constructor below, which stores the host
 * activity straight into the inherited field.
 */
@SuppressLint("ValidFragment")
public class ChoiseInvitingStaffListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private LinearLayout townManagerLayout,mayorLeagueLayout,registerAuthPersonnelLayout;//选择界面
    private TextView townManager,mayorLeague,registerAuthPersonnel;//选择界面
    /**
     * Underline bars under each tab; setTxtColor paints all of them white and the tapped tab then
     * colours its own.
     */
    private TextView townManagerXian,mayorLeagueXian,registerAuthPersonnelXian;//选择横线
    private LinearLayout townManagerListLayout,mayorLeagueListLayout,registerAuthPersonnelListLayout;//列表界面
    private LinearLayout choiseTypeLayout;
    /**
     * Select-all buttons for the first two lists; the registered list has none.
     */
    private TextView townManagerListCheck,mayorLeagueListCheck;//全选
    private ListView townManagerListView,mayorLeagueListView,registerAuthPersonnelListView,typeOneListview,typeTwoListview;//列表
    private ChoiseInvitingStaffTownManagerAdapter townManagerAdapter;
    private ChoiseInvitingStaffMayorLeagueAdapter mayorLeagueAdapter;
    private ChoiseInvitingStaffRegisterAuthPersonnelAdapter registerAuthPersonnelAdapter;
    private ChoiseTypeAdapter typeOneAdapter,typeTwoAdapter;

    private TextView typeCancel;



    private EditText registerAuthPersonnelListSearchEdit;
    private TextView registerAuthPersonnelListSearchBtn,registerAuthPersonnelListScreenTxt;//注册认证列表
    private LinearLayout registerAuthPersonnelListScreenLayout;

    private LinearLayout noData;
    /**
     * Select-all state for the town list; "1" after a select-all tap checked everyone. Only taps
     * on the select-all button change it, not single-row taps.
     */
    private String townManagerCheck = "0";//全选镇管办人员
    private String mayorLeagueCheck = "0";//全选镇盟镇人员

    private List<PersonnelEntity> townManagerList;//镇街道办人员列表
    private List<PersonnelEntity> mayorLeagueList;//乡镇盟镇人员列表
    /**
     * Holds only the latest search response, after people already picked have been taken out of
     * it.
     */
    private List<PersonnelEntity> registerAuthPersonnelList;//注册认证人员列表
    /**
     * What the registered adapter shows: earlier picks followed by new search results. Row taps
     * and the confirm button read this list, not the response list.
     */
    private List<PersonnelEntity> registerAuthPersonnelAllList;//注册认证全部人员列表

    /**
     * Fixed first-level picker options built in initTalentList; typeTagList holds the second-level
     * tags returned for the chosen talent type.
     */
    private List<TypeEntity> typeTalentList;
    private List<TypeEntity> typeTagList;
    /**
     * Current picker choices; a null typeTagEntity means no tag filter is sent.
     */
    private TypeEntity typeTagEntity;
    private TypeEntity typeTalentEntity;

    /**
     * Checked people per group. On start they hold the selection passed in by the caller; later
     * they are rebuilt from the check flags.
     */
    private ArrayList<PersonnelEntity> townManagerCheckList,mayorLeagueCheckList,registerAuthPersonnelCheckList;

    public ChoiseInvitingStaffListFragment(){

    }

    /**
     * The stored activity serves as context, intent source, resource source and result target
     * throughout.
     */
    public ChoiseInvitingStaffListFragment(Activity activity){
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflated without a parent; the views are looked up later through getView in initView,
        // which is why the lookup waits for onActivityCreated.
        View view = inflater.inflate(R.layout.choise_inviting_staff_list_layout,null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Earlier selection passed in under the same keys that rightTxtOnclick writes back, so
        // reopening the screen restores the ticks. These must be read before getAllData, because
        // showValue matches against them; any of them may be null, and the loops guard for that.
        townManagerCheckList = (ArrayList<PersonnelEntity>) activity.getIntent().getSerializableExtra("town_list");
        mayorLeagueCheckList = (ArrayList<PersonnelEntity>) activity.getIntent().getSerializableExtra("mayor_list");
        registerAuthPersonnelCheckList = (ArrayList<PersonnelEntity>) activity.getIntent().getSerializableExtra("personnel_list");


        setTitle("选择人员");
        setLeftBtnVisible();
        // The right-hand title text acts as the confirm button and is handled by rightTxtOnclick.
        setRightTxt("确定");
        setRightTxtVisible();

        // Order matters: views must exist before listeners are attached, talent options before any
        // picker tap, and the load comes last.
        initView();
        setListener();
        initTalentList();
        getAllData(true);

    }
    private void initView(){
        View view = getView();
        townManagerLayout = (LinearLayout) view.findViewById(R.id.choise_inviting_staff_list_layout_town_manager_layout);
        mayorLeagueLayout = (LinearLayout) view.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league_layout);
        registerAuthPersonnelLayout = (LinearLayout) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_layout);
        townManager = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_town_manager);
        mayorLeague = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league);
        registerAuthPersonnel = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel);
        townManagerXian = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_town_manager_xian);
        mayorLeagueXian = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league_xian);
        registerAuthPersonnelXian = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_xian);

        townManagerListLayout = (LinearLayout) view.findViewById(R.id.choise_inviting_staff_list_layout_town_manager_list_layout);
        townManagerListCheck = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_town_manager_list_check);
        townManagerListView = (ListView) view.findViewById(R.id.choise_inviting_staff_list_layout_town_manager_list);
        townManagerAdapter = new ChoiseInvitingStaffTownManagerAdapter(activity);
        townManagerListView.setAdapter(townManagerAdapter);

        mayorLeagueListLayout = (LinearLayout) view.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league_list_layout);
        mayorLeagueListCheck = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league_list_check);
        mayorLeagueListView = (ListView) view.findViewById(R.id.choise_inviting_staff_list_layout_mayor_league_list);
        mayorLeagueAdapter = new ChoiseInvitingStaffMayorLeagueAdapter(activity);
        mayorLeagueListView.setAdapter(mayorLeagueAdapter);

        registerAuthPersonnelListLayout = (LinearLayout) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_layout);
        registerAuthPersonnelListSearchEdit = (EditText) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_search_edit);
        registerAuthPersonnelListSearchBtn = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_search_btn);
        registerAuthPersonnelListScreenLayout = (LinearLayout) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_screen_layout);
        registerAuthPersonnelListScreenTxt = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_screen_txt);
        registerAuthPersonnelListView = (ListView) view.findViewById(R.id.choise_inviting_staff_list_layout_register_auth_personnel_list);
        registerAuthPersonnelAdapter = new ChoiseInvitingStaffRegisterAuthPersonnelAdapter(activity);
        registerAuthPersonnelListView.setAdapter(registerAuthPersonnelAdapter);

        // Hidden by setTxtColor and by search success; nothing in this class shows it.
        noData = (LinearLayout) view.findViewById(R.id.talent_visits_result_list_layout_nodata);

        choiseTypeLayout = (LinearLayout) view.findViewById(R.id.choise_inviting_staff_list_layout_choise_type_layout);
        typeCancel = (TextView) view.findViewById(R.id.choise_inviting_staff_list_layout_choise_type_cancel);
        typeOneListview = (ListView) view.findViewById(R.id.choise_inviting_staff_list_layout_choise_type_one_listview);
        typeOneAdapter = new ChoiseTypeAdapter(activity);
        typeOneListview.setAdapter(typeOneAdapter);

        typeTwoListview = (ListView) view.findViewById(R.id.choise_inviting_staff_list_layout_choise_type_two_listview);
        typeTwoAdapter = new ChoiseTypeAdapter(activity);
        typeTwoListview.setAdapter(typeTwoAdapter);
    }

    /**
     * Builds the three fixed first-level options. Entry 0 has an empty id and the name 全部 and is
     * the default; the ids "2" and "3" are sent as the type parameter. onItemClick compares
     * against the name 全部 to choose between searching at once and loading tags.
     */
    private void initTalentList(){
        typeTalentList = new ArrayList<>();
        TypeEntity entity = new TypeEntity();
        entity.setId("");
        entity.setName("全部");
        typeTalentList.add(entity);
        entity = new TypeEntity();
        entity.setId("2");
        entity.setName("已引进人才");
        typeTalentList.add(entity);
        entity = new TypeEntity();
        entity.setId("3");
        entity.setName("本土人才");
        typeTalentList.add(entity);

        typeTalentEntity = typeTalentList.get(0);
    }

    @Override
    public void rightTxtOnclick(){
        super.rightTxtOnclick();
        // Rebuilds each selection from the check flags; a null source list yields an empty list
        // rather than null.
        townManagerCheckList = new ArrayList<>();
        for(int i=0;townManagerList!=null&&i<townManagerList.size();i++){
            if("1".equals(townManagerList.get(i).getCheck())){
                townManagerCheckList.add(townManagerList.get(i));
            }
        }
        mayorLeagueCheckList = new ArrayList<>();
        for(int i=0;mayorLeagueList!=null&&i<mayorLeagueList.size();i++){
            if("1".equals(mayorLeagueList.get(i).getCheck())){
                mayorLeagueCheckList.add(mayorLeagueList.get(i));
            }
        }
        registerAuthPersonnelCheckList = new ArrayList<>();
        // Reads the merged all-list, so picks kept across several searches are included.
        for(int i=0;registerAuthPersonnelAllList!=null&&i<registerAuthPersonnelAllList.size();i++){
            if("1".equals(registerAuthPersonnelAllList.get(i).getCheck())){
                registerAuthPersonnelCheckList.add(registerAuthPersonnelAllList.get(i));
            }
        }
        // Combined list in the order town, mayor, registered; for example 2, 0 and 1 checked
        // people give three entries in that order.
        ArrayList<PersonnelEntity> allList = new ArrayList<>();
        if(townManagerCheckList!=null&&townManagerCheckList.size()>0) {
            allList.addAll(townManagerCheckList);
        }
        if(mayorLeagueCheckList!=null&&mayorLeagueCheckList.size()>0) {
            allList.addAll(mayorLeagueCheckList);
        }
        if(registerAuthPersonnelCheckList!=null&&registerAuthPersonnelCheckList.size()>0) {
            allList.addAll(registerAuthPersonnelCheckList);
        }
        Intent intent = new Intent(activity,AddTalentVisitsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("town_list", townManagerCheckList);
        bundle.putSerializable("mayor_list", mayorLeagueCheckList);
        bundle.putSerializable("personnel_list", registerAuthPersonnelCheckList);
        bundle.putSerializable("all_list", allList);
        intent.putExtras(bundle);
        // Returns result code 7 with all four lists and closes the screen.
        activity.setResult(7,intent);
        activity.finish();
    }

    private void setListener(){
        // Clicks and item clicks of these views are routed to this fragment's onClick and
        // onItemClick, which dispatch on view id.
        registerAuthPersonnelListSearchBtn.setOnClickListener(this);
        townManagerListCheck.setOnClickListener(this);
        mayorLeagueListCheck.setOnClickListener(this);
        registerAuthPersonnelListView.setOnItemClickListener(this);
        mayorLeagueListView.setOnItemClickListener(this);
        townManagerListView.setOnItemClickListener(this);
        townManagerLayout.setOnClickListener(this);
        mayorLeagueLayout.setOnClickListener(this);
        registerAuthPersonnelLayout.setOnClickListener(this);
        registerAuthPersonnelListScreenLayout.setOnClickListener(this);
        choiseTypeLayout.setOnClickListener(this);
        typeOneListview.setOnItemClickListener(this);
        typeTwoListview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The long row id is used as the index into the backing list, so it has to match the row's
        // position in the adapter's data.
        switch (adapterView.getId()){
            case R.id.choise_inviting_staff_list_layout_town_manager_list:
                // Toggles the flag: "1" becomes "0", and any other value, including null, becomes
                // "1".
                if("1".equals(townManagerList.get((int) l).getCheck())){
                    townManagerList.get((int) l).setCheck("0");
                }else{
                    townManagerList.get((int) l).setCheck("1");
                }
                townManagerAdapter.notifyDataSetChanged();
                break;
            case R.id.choise_inviting_staff_list_layout_mayor_league_list:
                if("1".equals(mayorLeagueList.get((int) l).getCheck())){
                    mayorLeagueList.get((int) l).setCheck("0");
                }else{
                    mayorLeagueList.get((int) l).setCheck("1");
                }
                mayorLeagueAdapter.notifyDataSetChanged();
                break;
            case R.id.choise_inviting_staff_list_layout_register_auth_personnel_list:
                // Indexes into the merged all-list, the same list the registered adapter displays.
                if("1".equals(registerAuthPersonnelAllList.get((int) l).getCheck())){
                    registerAuthPersonnelAllList.get((int) l).setCheck("0");
                }else{
                    registerAuthPersonnelAllList.get((int) l).setCheck("1");
                }
                registerAuthPersonnelAdapter.notifyDataSetChanged();
                break;
            case R.id.choise_inviting_staff_list_layout_choise_type_one_listview:
               // A first-level talent choice; the adapter highlights the chosen id.
               this.typeTalentEntity = typeTalentList.get((int) l);
               typeOneAdapter.setChoiseId(typeTalentEntity==null?"all":typeTalentEntity.getId());
               // Choosing 全部 clears any tag, closes the picker and searches at once with an empty
               // type and tag.
               if("全部".equals(typeTalentEntity.getName())) {
                   typeTagEntity = null;
                   registerAuthPersonnelListScreenTxt.setText(typeTalentEntity.getName());
                   choiseTypeLayout.setVisibility(View.GONE);
                   geSearchData(true);
               }else{
                   // For the other types the label stays 全部 until a tag is picked. Old tags are
                   // dropped and the tag choice is reset; GetTypeListTask fills and shows the
                   // second list when the server replies.
                   registerAuthPersonnelListScreenTxt.setText("全部");
                   typeOneAdapter.notifyDataSetChanged();
                   typeTagList = new ArrayList<>();
                   typeTwoAdapter.clear();
                   typeTagEntity = null;
                   getTypeData();
               }
                break;
            case R.id.choise_inviting_staff_list_layout_choise_type_two_listview:
                // Picking a tag labels the filter as "talent-tag", for example 本土人才-X, closes the
                // picker and runs the search with both filters.
                this.typeTagEntity = typeTagList.get((int) l);
                registerAuthPersonnelListScreenTxt.setText(typeTalentEntity.getName()+"-"+typeTagEntity.getName());
                choiseTypeLayout.setVisibility(View.GONE);
                geSearchData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.choise_inviting_staff_list_layout_town_manager_list_check:
                // Select-all toggle: flips the flag, swaps the button image and sets every row's
                // flag to match.
                if("1".equals(townManagerCheck)){
                    townManagerCheck = "0";
                    townManagerListCheck.setBackgroundResource(R.mipmap.btn_normal);
                    for(int i=0;townManagerList!=null&&i<townManagerList.size();i++){
                        townManagerList.get(i).setCheck("0");
                    }
                    townManagerAdapter.notifyDataSetChanged();
                }else{
                    townManagerCheck = "1";
                    townManagerListCheck.setBackgroundResource(R.mipmap.btn_check);
                    for(int i=0;townManagerList!=null&&i<townManagerList.size();i++){
                        townManagerList.get(i).setCheck("1");
                    }
                    townManagerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.choise_inviting_staff_list_layout_mayor_league_list_check:
                if("1".equals(mayorLeagueCheck)){
                    mayorLeagueCheck = "0";
                    mayorLeagueListCheck.setBackgroundResource(R.mipmap.btn_normal);
                    for(int i=0;mayorLeagueList!=null&&i<mayorLeagueList.size();i++){
                        mayorLeagueList.get(i).setCheck("0");
                    }
                    mayorLeagueAdapter.notifyDataSetChanged();
                }else{
                    mayorLeagueCheck = "1";
                    mayorLeagueListCheck.setBackgroundResource(R.mipmap.btn_check);
                    for(int i=0;mayorLeagueList!=null&&i<mayorLeagueList.size();i++){
                        mayorLeagueList.get(i).setCheck("1");
                    }
                    mayorLeagueAdapter.notifyDataSetChanged();
                }
                break;
            // Tab switch: setTxtColor resets all tabs and hides all lists, then only the tapped
            // tab is highlighted and its list shown.
            case R.id.choise_inviting_staff_list_layout_town_manager_layout:
                setTxtColor();
                townManager.setTextColor(getResources().getColor(R.color.tab_text_checked));
                townManagerXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                townManagerListLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.choise_inviting_staff_list_layout_mayor_league_layout:
                setTxtColor();
                mayorLeague.setTextColor(getResources().getColor(R.color.tab_text_checked));
                mayorLeagueXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                mayorLeagueListLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.choise_inviting_staff_list_layout_register_auth_personnel_layout:
                setTxtColor();
                registerAuthPersonnel.setTextColor(getResources().getColor(R.color.tab_text_checked));
                registerAuthPersonnelXian.setBackgroundColor(activity.getResources().getColor(R.color.tab_text_checked));
                registerAuthPersonnelListLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_search_btn:
                geSearchData(true);
                break;
            // Toggles the type picker. Opening it hides the second-level list, so only the talent
            // options show, with the current talent id highlighted ("all" when none is chosen).
            case R.id.choise_inviting_staff_list_layout_register_auth_personnel_list_screen_layout:
                hideKeyboard(activity);
                if(typeTalentList==null||typeTalentList.size()<1){
                    showToast("暂无人才标签",activity);
                }else{
                    if(choiseTypeLayout.getVisibility()==View.VISIBLE){
                        choiseTypeLayout.setVisibility(View.GONE);
                    }else{
                        typeTwoListview.setVisibility(View.GONE);
                        typeOneAdapter.setList(typeTalentList);
                        typeOneAdapter.setChoiseId(typeTalentEntity==null?"all":typeTalentEntity.getId());
                        typeOneAdapter.notifyDataSetChanged();
                        choiseTypeLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.choise_inviting_staff_list_layout_choise_type_cancel:
                choiseTypeLayout.setVisibility(View.GONE);
                break;
            // Tapping the picker's backdrop closes it. If no tag was chosen, the talent choice
            // falls back to the first option, so a half-finished pick does not filter the next
            // search.
            case R.id.choise_inviting_staff_list_layout_choise_type_layout:
                choiseTypeLayout.setVisibility(View.GONE);
                if (typeTagEntity == null) {
                    this.typeTalentEntity = typeTalentList.get(0);
                    registerAuthPersonnelListScreenTxt.setText("全部");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Puts all three tabs into the unselected colour and hides every list and the no-data view;
     * the callers then highlight one tab.
     */
    private void setTxtColor(){
        townManager.setTextColor(activity.getResources().getColor(R.color.register_txt));
        mayorLeague.setTextColor(activity.getResources().getColor(R.color.register_txt));
        registerAuthPersonnel.setTextColor(activity.getResources().getColor(R.color.register_txt));
        townManagerXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
        mayorLeagueXian.setBackgroundColor(activity.getResources().getColor(R.color.white));
        registerAuthPersonnelXian.setBackgroundColor(activity.getResources().getColor(R.color.white));

        townManagerListLayout.setVisibility(View.GONE);
        mayorLeagueListLayout.setVisibility(View.GONE);
        registerAuthPersonnelListLayout.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
    }

    /**
     * Loads every group with only the user id and token. isShow is passed to the task, and
     * GetListDataTask hands the parsed result to showValue.
     */
    private void getAllData(boolean isShow){
        Map<String,Object> params = new HashMap<>();
        params.put("user_id",getUser(activity).getUser_id());
        params.put("user_token",getUser(activity).getUser_token());
        GetListDataTask task = new GetListDataTask(activity,getResources().getString(R.string.please_wait_a_latter),true,isShow);
        task.getJsonObjectRequest("https://personnel.example/php/public/index.php?s=/Jmobile/Visit/select_personnel",params,Request.Method.GET);
    }
    /**
     * Ticks returned people whose invite_user_id matches the earlier selection. For example, if
     * the caller passed id 5 and the town response is [3, 5], the second row is checked.
     */
    private void showValue(InvitingStaffEntity action){
        townManagerList = action.getTown();
        for(int i=0;townManagerCheckList!=null&&i<townManagerCheckList.size();i++) {
            for (int j = 0; townManagerList!=null&&j < townManagerList.size(); j++) {
                if(townManagerCheckList.get(i).getInvite_user_id().equals(townManagerList.get(j).getInvite_user_id())){
                    townManagerList.get(j).setCheck("1");
                }
            }
        }
        townManagerAdapter.setList(townManagerList);

        mayorLeagueList = action.getMayor();
        for(int i=0;mayorLeagueCheckList!=null&&i<mayorLeagueCheckList.size();i++) {
            for (int j = 0; mayorLeagueList!=null&&j < mayorLeagueList.size(); j++) {
                if(mayorLeagueCheckList.get(i).getInvite_user_id().equals(mayorLeagueList.get(j).getInvite_user_id())){
                    mayorLeagueList.get(j).setCheck("1");
                }
            }
        }
        mayorLeagueAdapter.setList(mayorLeagueList);

        // The registered tab starts with the earlier picks only, not with data from this response;
        // searches add to it.
        registerAuthPersonnelAllList = registerAuthPersonnelCheckList;
        registerAuthPersonnelAdapter.setList(registerAuthPersonnelAllList);
    }

    /**
     * Fetches the tags for the chosen talent type, sending an empty type when none is chosen.
     */
    private void getTypeData() {
        Map<String,Object> params = new HashMap<>();
        params.put("user_id",getUser(activity).getUser_id());
        params.put("user_token",getUser(activity).getUser_token());
        params.put("type",typeTalentEntity==null?"":typeTalentEntity.getId());
        GetTypeListTask task = new GetTypeListTask(activity,getResources().getString(R.string.please_wait_a_latter),true,false);
        task.getJsonObjectRequest("https://personnel.example/php/public/index.php?s=/Jmobile/Personnel/personnel_tag",params,Request.Method.GET);
    }
    /**
     * Snapshots the currently ticked registered people first, so they survive into the merged list
     * the search builds.
     */
    private void geSearchData(boolean isShow){
        registerAuthPersonnelCheckList = new ArrayList<>();
        for(int i=0;registerAuthPersonnelAllList!=null&&i<registerAuthPersonnelAllList.size();i++){
            if("1".equals(registerAuthPersonnelAllList.get(i).getCheck())){
                registerAuthPersonnelCheckList.add(registerAuthPersonnelAllList.get(i));
            }
        }

        Map<String,Object> params = new HashMap<>();
        params.put("user_id",getUser(activity).getUser_id());
        params.put("user_token",getUser(activity).getUser_token());
        params.put("type",typeTalentEntity==null?"":typeTalentEntity.getId());
        params.put("tag_id",typeTagEntity==null?"":typeTagEntity.getId());
        // Trimmed keyword from the search box, sent under the key the server reads.
        params.put("massage",registerAuthPersonnelListSearchEdit.getText().toString().trim());

        GetSearchListDataTask task = new GetSearchListDataTask(activity,getResources().getString(R.string.please_wait_a_latter),true,isShow);
        task.getJsonObjectRequest("https://personnel.example/php/public/index.php?s=/Jmobile/Visit/select_personnel",params,Request.Method.GET);
    }

    //列表
    private class GetListDataTask extends VolleyTask<InvitingStaffEntity> {
        public GetListDataTask(Activity activity, String tip, boolean isJson, boolean isShow) {
            super(activity, tip, isJson, isShow);
        }
        @Override
        public  InvitingStaffEntity parJson(JSONObject jsonObject) {
            try {
                String strJson = jsonObject.getString("data");
                InvitingStaffEntity date = JSON.parseObject(strJson, InvitingStaffEntity.class);
                return date;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(InvitingStaffEntity action) {
            // Does nothing when parsing failed.
            if(null != volleyError){
                return;
            }
            if(null != action){
                showValue(action);
            }
        }

        /**
         * Failures are ignored, so the lists stay as they were.
         */
        @Override
        public void onFailed(VolleyError error) {

        }
    }
    //搜索
    private class GetSearchListDataTask extends VolleyTask<InvitingStaffEntity> {
        public GetSearchListDataTask(Activity activity, String tip, boolean isJson, boolean isShow) {
            super(activity, tip, isJson, isShow);
        }
        @Override
        public  InvitingStaffEntity parJson(JSONObject jsonObject) {
            try {
                String strJson = jsonObject.getString("data");
                InvitingStaffEntity date = JSON.parseObject(strJson, InvitingStaffEntity.class);
                return date;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(InvitingStaffEntity action) {
            // Hides the no-data view before handling the result.
            noData.setVisibility(View.GONE);
            if(null != volleyError){
                return;
            }
            if(null != action){
                // Drops people already picked from the response, then puts the picks first. For
                // example, picks [A] and response [A, B] give the merged list [A, B], with A still
                // ticked.
                registerAuthPersonnelList = action.getPerson();
                for(int i=0;registerAuthPersonnelCheckList!=null&&i<registerAuthPersonnelCheckList.size();i++){
                    for(int j=0;registerAuthPersonnelList!=null&&j<registerAuthPersonnelList.size();j++){
                        if(registerAuthPersonnelCheckList.get(i).getInvite_user_id().equals(registerAuthPersonnelList.get(j).getInvite_user_id())){
                             registerAuthPersonnelList.remove(j);
                        }
                    }
                }
                // From here the all-list and registerAuthPersonnelCheckList are the same object,
                // so addAll below also grows the check list. geSearchData and rightTxtOnclick
                // rebuild it from the flags before using it.
                registerAuthPersonnelAllList = registerAuthPersonnelCheckList;
                if(registerAuthPersonnelAllList==null){
                    registerAuthPersonnelAllList = registerAuthPersonnelList;
                }else{
                    registerAuthPersonnelAllList.addAll(registerAuthPersonnelList);
                }


                registerAuthPersonnelAdapter.setList(registerAuthPersonnelAllList);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // On failure only the kept picks are shown.
            registerAuthPersonnelAllList = registerAuthPersonnelCheckList;
            registerAuthPersonnelAdapter.setList(registerAuthPersonnelAllList);
        }
    }
    //标签列表
    private class GetTypeListTask extends VolleyTask<List<TypeEntity>> {
        public GetTypeListTask(Activity activity, String tip, boolean isJson, boolean isShow) {
            super(activity, tip, isJson, isShow);
        }
        @Override
        public  List<TypeEntity> parJson(JSONObject jsonObject) {
            try {
                String strJson = jsonObject.getString("data");
                List<TypeEntity> date = JSON.parseArray(strJson, TypeEntity.class);
                return date;
            } catch (Exception e) {
                e.printStackTrace();
                volleyError = new VolleyError("JSON解析错误");
            }
            return null;
        }

        @Override
        public void onSuccess(List<TypeEntity> action) {
            if(null != volleyError){
                return;
            }
            if(null != action){
                // Shows the returned tags and passes "all" as the chosen id, the same value the
                // first list gets when no talent is chosen.
                typeTagList = action;
                typeTwoAdapter.setList(typeTagList);
                typeTwoAdapter.setChoiseId("all");
                typeTwoAdapter.notifyDataSetChanged();
                typeTwoListview.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // On failure the tag list is hidden and only the talent options stay visible.
            typeTwoListview.setVisibility(View.GONE);
        }
    }
}
