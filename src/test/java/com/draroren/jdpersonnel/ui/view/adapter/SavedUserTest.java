/*
 * Saves a user and then a newer phone number through BaseFragment, reads them back through an
 * adapter and through the push receiver, and finally clears them. The same set-up activity serves
 * as the context for every save and read, so all of them share one store.
 */
package com.draroren.jdpersonnel.ui.view.adapter;

import static org.junit.Assert.assertEquals;

import com.draroren.jdpersonnel.core.entity.UserEntity;
import com.draroren.jdpersonnel.ui.receiver.MyReceiver;
import com.draroren.jdpersonnel.ui.view.BaseActivity;
import com.draroren.jdpersonnel.ui.view.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user BaseFragment saves is the one the adapters and the push receiver read back. */
@RunWith(RobolectricTestRunner.class)
public class SavedUserTest {

    @Test
    public void aSavedUserReadsBackThroughTheSameKeysAndLogOutClearsIt() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UserEntity user = new UserEntity();
        user.setUser_id("7");
        user.setUser_token("tok");
        user.setLevel("2");
        user.setLevel_name("街道工作部");
        user.setName("张三");
        user.setTel("13800000000");
        user.setPass("e10adc3949ba59abbe56e057f20f883e");
        user.setIs_all("1");
        BaseFragment fragment = new BaseFragment();
        fragment.saveUser(user, activity);
        // saveTel after saveUser replaces the stored number, so the read-back number is the second
        // one, not the one on the entity.
        fragment.saveTel("13900000000", activity);

        UserEntity read = new ChildrenSchoolAdapter(activity).getUser();
        assertEquals("7", read.getUser_id());
        assertEquals("tok", read.getUser_token());
        assertEquals("2", read.getLevel());
        assertEquals("街道工作部", read.getLevel_name());
        assertEquals("张三", read.getName());
        assertEquals("13900000000", read.getTel());
        assertEquals("e10adc3949ba59abbe56e057f20f883e", read.getPass());
        // The receiver reads the same stored values, shown here by the is_all flag.
        assertEquals("1", new MyReceiver().getUser(activity).getIs_all());

        // After clearUserInfo the reader still returns a user, with an empty id rather than null.
        fragment.clearUserInfo(activity);
        assertEquals("", new ChildrenSchoolAdapter(activity).getUser().getUser_id());
    }
}
