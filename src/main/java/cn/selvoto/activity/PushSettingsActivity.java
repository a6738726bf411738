/*
 * Screen of toggles for notification settings, kept in step with two stores: app-level flags on
 * MainApplication, which record "closed" so a button is checked when its flag is false, and the
 * chat SDK's options plus its settings model. onCreate binds the buttons and fetches the shared
 * chatOptions and model, then initView reads both stores into the check states. Each handler
 * taking a View reads the current value, flips it in its store or stores, and mirrors the new
 * value on its button. Sound and vibrate are linked to the four category buttons: turning either
 * on redraws them from their saved flags, and turning the last of the two off unchecks them all.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.MainApplication;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.base.EasemobHXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

public class PushSettingsActivity extends BaseActivity {

	private RadioButton rb_push_sound;
	private RadioButton rb_push_vibrate;
	private RadioButton rb_push_system;
	private RadioButton rb_comment;
	private RadioButton rb_new_fans;
	private RadioButton rb_good;

	private RadioButton rb_chat;
	private RadioButton rb_sound_msg;

	/**
	 * Read once in onCreate; every chat handler mutates this same instance and hands it back
	 * through setChatOptions so the SDK sees the change.
	 */
	private EMChatOptions chatOptions;
	/**
	 * pushChat and pushChatSoundMsg read the current state from this field, while their writes go
	 * through a fresh HXSDKHelper lookup.
	 */
	EasemobHXSDKModel model;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_push_settings);

		rb_push_sound = (RadioButton) findViewById(R.id.rb_push_sound);
		rb_push_vibrate = (RadioButton) findViewById(R.id.rb_push_vibrate);
		rb_push_system = (RadioButton) findViewById(R.id.rb_push_system);
		rb_comment = (RadioButton) findViewById(R.id.rb_comment);
		rb_new_fans = (RadioButton) findViewById(R.id.rb_new_fans);
		rb_good = (RadioButton) findViewById(R.id.rb_good);

		rb_chat = (RadioButton) findViewById(R.id.rb_chat);
		rb_sound_msg = (RadioButton) findViewById(R.id.rb_sound_msg);

		chatOptions = EMChatManager.getInstance().getChatOptions();
		model = HXSDKHelper.getInstance().getModel();

		// Must run after both lookups above, since initView reads the model.
		initView();
	}

	/**
	 * Each button is checked exactly when its app flag is not closed, or when the model setting is
	 * true for the two chat buttons.
	 */
	private void initView() {

		if (MainApplication.getInstance().isPushSoundClose()) {
			rb_push_sound.setChecked(false);
		} else {
			rb_push_sound.setChecked(true);
		}
		if (MainApplication.getInstance().isPushVibrateClose()) {
			rb_push_vibrate.setChecked(false);
		} else {
			rb_push_vibrate.setChecked(true);
		}
		// Category buttons are loaded from their own flags whatever the sound and vibrate state,
		// so at start they are not forced off even when both are closed.
		openAll();
		if (model.getSettingMsgNotification()) {
			rb_chat.setChecked(true);
		} else {
			rb_chat.setChecked(false);
		}
		if (model.getSettingMsgSpeaker()) {
			rb_sound_msg.setChecked(true);
		} else {
			rb_sound_msg.setChecked(false);
		}
	}

	/**
	 * Unchecks the six app buttons visually only; no stored flag changes, so a later openAll
	 * restores the saved category states.
	 */
	public void closeAll() {
		rb_push_sound.setChecked(false);
		rb_push_vibrate.setChecked(false);
		rb_push_system.setChecked(false);
		rb_comment.setChecked(false);
		rb_new_fans.setChecked(false);
		rb_good.setChecked(false);
	}

	/**
	 * Checks each category button only if its own flag is not closed; the sound and vibrate
	 * buttons are left untouched.
	 */
	public void openAll() {
		if (MainApplication.getInstance().isPushSystemClose()) {
			rb_push_system.setChecked(false);
		} else {
			rb_push_system.setChecked(true);
		}
		if (MainApplication.getInstance().isPushCommentClose()) {
			rb_comment.setChecked(false);
		} else {
			rb_comment.setChecked(true);
		}
		if (MainApplication.getInstance().isPushNewFansClose()) {
			rb_new_fans.setChecked(false);
		} else {
			rb_new_fans.setChecked(true);
		}
		if (MainApplication.getInstance().isPushGoodClose()) {
			rb_good.setChecked(false);
		} else {
			rb_good.setChecked(true);
		}
	}

	@Override
	public void setTag() {
		TAG = PushSettingsActivity.class.getSimpleName();
	}

	/**
	 * Toggles sound in the SDK options, the SDK model and the app flag, then the button. Example:
	 * with sound and vibrate both closed, a click opens sound and openAll redraws the categories
	 * from their flags; closing sound again while vibrate is still closed hides every category
	 * through closeAll.
	 */
	public void pushSound(View v) {
		if (MainApplication.getInstance().isPushSoundClose()) {
			chatOptions.setNoticeBySound(true);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
			MainApplication.getInstance().setPushSoundClose(false);
			rb_push_sound.setChecked(true);
			openAll();
		} else {
			chatOptions.setNoticeBySound(false);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
			MainApplication.getInstance().setPushSoundClose(true);
			rb_push_sound.setChecked(false);
			if (MainApplication.getInstance().isPushVibrateClose()) {
				closeAll();
			}
		}
	}

	/**
	 * Mirror of pushSound for vibration; closing it unchecks all app buttons only when sound is
	 * closed too.
	 */
	public void pushVibrate(View v) {
		if (MainApplication.getInstance().isPushVibrateClose()) {
			chatOptions.setNoticedByVibrate(true);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
			MainApplication.getInstance().setPushVibrateClose(false);
			rb_push_vibrate.setChecked(true);
			openAll();
		} else {
			chatOptions.setNoticedByVibrate(false);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
			MainApplication.getInstance().setPushVibrateClose(true);
			rb_push_vibrate.setChecked(false);
			if (MainApplication.getInstance().isPushSoundClose()) {
				closeAll();
			}
		}
	}

	/**
	 * Category toggles touch only their app flag and their own button; they do not consult sound
	 * or vibrate, so a category can be turned on while both are off.
	 */
	public void pushSystem(View v) {
		if (MainApplication.getInstance().isPushSystemClose()) {
			MainApplication.getInstance().setPushSystemClose(false);
			rb_push_system.setChecked(true);
		} else {
			MainApplication.getInstance().setPushSystemClose(true);
			rb_push_system.setChecked(false);
		}
	}

	public void pushComment(View v) {
		if (MainApplication.getInstance().isPushCommentClose()) {
			MainApplication.getInstance().setPushCommentClose(false);
			rb_comment.setChecked(true);
		} else {
			MainApplication.getInstance().setPushCommentClose(true);
			rb_comment.setChecked(false);
		}
	}

	public void pushNewFans(View v) {
		if (MainApplication.getInstance().isPushNewFansClose()) {
			MainApplication.getInstance().setPushNewFansClose(false);
			rb_new_fans.setChecked(true);
		} else {
			MainApplication.getInstance().setPushNewFansClose(true);
			rb_new_fans.setChecked(false);
		}
	}

	public void pushGood(View v) {
		if (MainApplication.getInstance().isPushGoodClose()) {
			MainApplication.getInstance().setPushGoodClose(false);
			rb_good.setChecked(true);
		} else {
			MainApplication.getInstance().setPushGoodClose(true);
			rb_good.setChecked(false);
		}
	}

	/**
	 * Reads the current state from the model rather than the button, then writes the opposite to
	 * the SDK options, the model and the button so the three stay in step.
	 */
	public void pushChat(View v) {
		if (model.getSettingMsgNotification()) {
			chatOptions.setNotificationEnable(false);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
			rb_chat.setChecked(false);
		} else {
			chatOptions.setNotificationEnable(true);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
			rb_chat.setChecked(true);
		}
	}

	/**
	 * Same pattern as pushChat, applied to the speaker setting.
	 */
	public void pushChatSoundMsg(View v) {
		if (model.getSettingMsgSpeaker()) {
			chatOptions.setUseSpeaker(false);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgSpeaker(false);
			rb_sound_msg.setChecked(false);
		} else {
			chatOptions.setUseSpeaker(true);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			HXSDKHelper.getInstance().getModel().setSettingMsgSpeaker(true);
			rb_sound_msg.setChecked(true);
		}
	}
}
