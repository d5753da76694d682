/*
 * Shows the participants of a video meeting and opens screens to add participants and to change
 * the meeting name or room password. setData fills persons with a fixed list of ten names. It must
 * run before findView, which passes that list to ContactsStatusAdapter for lv_participant. The
 * meeting name, password, owner and count TextViews are looked up but not given text here.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.vediomeeting.Adapter.ContactsStatusAdapter;
import com.lorvario.taojinoaSH.workoffice.vediomeeting.Bean.Person;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 视频会议的参会人
 *
 */
public class VedioMeetingParticipatorsActivity extends Activity implements OnClickListener {
    
    private RelativeLayout rel_meeting_name;
    private RelativeLayout rel_meetingroom_password;
    private LinearLayout ll_back;
    private TextView title_name;
    private ImageView img_add_person;

    private TextView tv_meeting_name;
    private TextView tv_meetingroom_password;
    private TextView tv_meeting_owner;
    private TextView tv_meeting_number;
    private TextView tv_person_number;

    private ListView lv_participant;
    private ContactsStatusAdapter madapter;
    /**
     * Stays null until setData runs in onCreate.
     */
    private List<Person> persons = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_meeting_participators);

        // Order matters: if findView ran first, it would build the adapter with a null list.
        setData();
        findView();
    }
    
    /**
     * Builds a new list on every onCreate; the rows show the ten names in the order they are
     * added.
     */
    private void setData() {
        persons = new ArrayList<Person>();
        Person p1 = new Person("星矢");
        persons.add(p1);
        Person p2 = new Person("紫龙");
        persons.add(p2);
        Person p3 = new Person("冰河");
        persons.add(p3);
        Person p4 = new Person("一辉");
        persons.add(p4);
        Person p5 = new Person("沙迦");
        persons.add(p5);
        Person p6 = new Person("牧");
        persons.add(p6);
        Person p7 = new Person("樱木");
        persons.add(p7);
        Person p8 = new Person("韩红");
        persons.add(p8);
        Person p9 = new Person("韩寒");
        persons.add(p9);
        Person p10 = new Person("丹丹");
        persons.add(p10);
    }
    
    /**
     * 查找控件并绑定相应事件
     */
    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("参会人");
        
        // These views are only looked up; no text is set on them anywhere in this class.
        tv_meeting_name = (TextView) findViewById(R.id.tv_meeting_name);
        tv_meetingroom_password = (TextView) findViewById(R.id.tv_meetingroom_password);
        tv_meeting_owner = (TextView) findViewById(R.id.tv_meeting_owner);
        tv_meeting_number = (TextView) findViewById(R.id.tv_meeting_number);
        tv_person_number = (TextView) findViewById(R.id.tv_person_number);
        
        img_add_person = (ImageView) findViewById(R.id.img_add_person);
        img_add_person.setOnClickListener(this);
        rel_meeting_name = (RelativeLayout) findViewById(R.id.rel_meeting_name);
        rel_meeting_name.setOnClickListener(this);
        rel_meetingroom_password = (RelativeLayout) findViewById(R.id.rel_meetingroom_password);
        rel_meetingroom_password.setOnClickListener(this);
        
        lv_participant = (ListView) findViewById(R.id.lv_participant);
        // The adapter is given the same list object that setData built.
        madapter = new ContactsStatusAdapter(this, persons);
        lv_participant.setAdapter(madapter);
    }

    @Override
    public void onClick(View v) {
        // Each check compares the clicked view with a stored field by reference, not by id. A
        // click can match only one of them, because each field holds a different view.
        if (v == ll_back) {
            this.finish();
        }
        if (v == img_add_person) {
            //进入通讯录选择联系人页面
            Intent intent = new Intent(this, VedioMeetingChooseContactsActivity.class);
            startActivity(intent);
        }
        if (v == rel_meeting_name) {
            //修改会议名称
            Intent intent = new Intent(this, ChangeMeetingRoomNameActivity.class);
            startActivity(intent);
        }
        if (v == rel_meetingroom_password) {
            //修改会议室密码
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
        }
    }

}
