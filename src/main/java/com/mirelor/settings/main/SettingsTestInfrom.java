/*
 * Manages the active user's test notice entries in three lists, contacts, friends and email, each
 * a NoticeListAdapter loaded from NoticeDatabase by NoticeType in onCreate. New entries arrive
 * from other screens started for a result, and onActivityResult writes or merges them into the
 * database and the matching adapter list. Switch taps come back through onItemStateChanged, and
 * delete dialogs hand off to listener classes that reach this activity's package-private fields.
 * Enabled contact and email notices are capped at maxNoticeCount, counted from the in-memory
 * lists, so every change must reach the list too; most changes end with a SyncEventSender call for
 * the user's sn.
 */
package com.mirelor.settings.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mirelor.R;
import com.mirelor.app.ActivityRouter;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.ui.views.ToastView;
import com.mirelor.common.utils.AppUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.message.listener.OnItemStateChangedListener;
import com.mirelor.settings.adapter.NoticeListAdapter;
import com.mirelor.settings.db.NoticeDatabase;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.sync.SyncEventSender;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.view.AccountListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置--测试提醒
 * 
 */
public class SettingsTestInfrom extends BaseActivity implements View.OnClickListener, OnItemStateChangedListener {

	/** 应用对象 */
	AppContext appContext;
	/** 消息提醒列表 */
	AccountListView contactsListView;
	/** 好友提醒列表 */
	AccountListView friendsListView;
	/** 电子邮件提醒列表 */
	AccountListView emailListView;
	/** 消息提醒适配器 */
	NoticeListAdapter contactsAdapter;
	/** 好友提醒适配器 */
	NoticeListAdapter friendsAdapter;
	/** 电子邮件提醒适配器 */
	NoticeListAdapter emailAdapter;
	/** 消息提醒列表最大数量 */
	private final int maxNoticeCount = 10;
	/** 通知数据库 */
	NoticeDatabase noticeDatabase;

	/**
	 * 添加联系人
	 */
	private void showAddContactsDialog() {
		// Builds a bottom dialog with two ways to add a contact notice: manual entry returns with
		// request code 1001, the system picker with 1002, and each button dismisses the dialog
		// after starting its screen.
		final Dialog bottomDialog = new Dialog(SettingsTestInfrom.this, R.style.buttomDialog);
		Window window = bottomDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.y = SettingsTestInfrom.this.getWindowManager().getDefaultDisplay().getHeight();

		bottomDialog.setContentView(R.layout.bottom_dialog_whit_button);

		Button byHandButton = (Button) bottomDialog.findViewById(R.id.two_button_dialog_top_button);
		byHandButton.setText(getResources().getString(R.string.test_notify_add_contacts_via_hand));
		Button fromContactsButton = (Button) bottomDialog.findViewById(R.id.two_button_dialog_center_button);
		fromContactsButton.setVisibility(View.VISIBLE);
		fromContactsButton.setText(getResources().getString(R.string.test_notify_add_contacts_via_list));
		Button cancel = (Button) bottomDialog.findViewById(R.id.two_button_dialog_blood_button);
		cancel.setText(getResources().getString(R.string.cancel));
		byHandButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The manual screen's result carries a parcelable "notice" and a "notice_action"
				// id, both read in the 1001 branch of onActivityResult.
				Intent i = new Intent(SettingsTestInfrom.this, AddNoticeContactsActivity.class);
				startActivityForResult(i, 1001);
				bottomDialog.dismiss();
			}
		});
		fromContactsButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the phone content type limits the picker to entries with a phone number;
				// the picked row is read in the 1002 branch.
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(i, 1002);
				bottomDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});
		// The dialog is shown only when it is not already showing and the activity is not
		// finishing, since adding a window to a finishing activity can fail.
		if (!bottomDialog.isShowing() && !isFinishing()) {
			bottomDialog.show();
		}
		// The width spans the screen and the height wraps the three buttons.
		bottomDialog.getWindow().setLayout(AppUtils.getScreenWidth(this), WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 删除邮箱
	 * 
	 * @param position 列表位置
	 */
	final void showDeleteEmailDialog(int position) {
		// EmailDeleteListener gets the list position so it can find the email notice when the
		// confirm button is pressed.
		AppUtils.showTwoButtonDialog(SettingsTestInfrom.this,
				SettingsTestInfrom.this.getResources().getString(R.string.account_delete_email), new EmailDeleteListener(SettingsTestInfrom.this, position));
	}

	/**
	 * 统计列表中已开启的通知数量
	 * 
	 * @param adapter 联系人或电子邮件列表的适配器
	 * @return 已开启的通知数量
	 */
	private int countEnabledNotices(NoticeListAdapter adapter) {
		// Counts from the in-memory list, not the database, so the list must be updated
		// whenever a notice is added or toggled. With no adapter or an empty list the result is 0.
		int count = 0;
		if (adapter != null && !adapter.getList().isEmpty()) {
			/** 开启的提醒 */
			for (ModelSettingNotice notice : adapter.getList()) {
				if (notice.isNotice()) {
					count++;
				}
			}

		}
		return count;
	}

	/**
	 * 处理电子邮件通知项目
	 */
	private void disableExcessEmailNotices() {
		// Trims enabled email notices in the database to maxNoticeCount, keeping the first ones in
		// query order. count tracks enabled notices seen so far; once it passes the cap the
		// current notice is switched off and, if the update succeeds, count drops back. Example
		// with 12 enabled: the 11th makes count 11, is disabled and count returns to 10; the 12th
		// does the same, leaving 10 on. Nothing happens without an active user.
		User activeUser = appContext.getActiveUser();
		if (activeUser != null) {
			int count = 0;
			List<ModelSettingNotice> list = noticeDatabase.queryNoticeByNoticeType(activeUser.getSn(), NoticeType.EMAIL);
			for (ModelSettingNotice notice : list) {
				if (notice.isNotice()) {
					count++;
				}
				if (count > maxNoticeCount) {
					if (notice.isNotice()) {
						notice.setNotice(false);
						if (noticeDatabase.updateNotice(notice) > 0) {
							count--;
						}
					}
				}
			}
		}
	}

	/**
	 * Activity回调
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on request code: 1002 contact picker, 1001 manual contact screen, 1003
		// friends screen, 1004 email screen. Any result other than RESULT_OK, such as a cancel, is
		// ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1002) {
				if (data != null) {
					Uri uri = data.getData();
					int contactIdIndex = 0;
					Cursor cursor = null;
					try {
						// managedQuery hands the cursor to the activity to manage; only its first
						// row is read.
						cursor = managedQuery(uri, null, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								// The picker returns a phone data row; its contact is in CONTACT_ID.
								contactIdIndex = cursor.getColumnIndex(Phone.CONTACT_ID);
								if (contactIdIndex > -1) {
									String contactID = cursor.getString(contactIdIndex);
									// Every phone row of the picked contact is read, so one pick
									// can add several notices, one per valid new number, each with
									// its own toast.
									Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?",
											new String[] { String.valueOf(contactID) }, null);

									if (phones != null) {
										while (phones.moveToNext()) {
											int numberIndex = phones.getColumnIndex(Phone.NUMBER);
											int nameIndex = phones.getColumnIndex(Phone.DISPLAY_NAME);
											String number;
											if (numberIndex > -1 && nameIndex > -1) {
												// Dashes and spaces are stripped before validation
												// and storage, so a number written with separators
												// is checked and stored without them.
												number = phones.getString(numberIndex).replace("-", "").replace(" ", "");
												String name = phones.getString(nameIndex);
												// The second test accepts a number that has three
												// extra leading characters before the mobile number.
												if (StringUtils.isMobileNumber(number) || (number.length() > 3 && StringUtils.isMobileNumber(number.substring(3)))) {
													// Duplicates are refused by looking up the user's sn
													// and the cleaned number; an existing entry gets the
													// "exists" toast instead of a second row.
													if (noticeDatabase.queryNotice(appContext.getActiveUser().getSn(), number) == null) {
														ModelSettingNotice notice = new ModelSettingNotice();
														notice.setUid(appContext.getActiveUser().getSn());
														notice.setMobile(number);
														notice.setName(name);
														notice.setType(NoticeType.CONTACTS);
														// The cap is read from the contacts list, which
														// grows after each successful insert in this loop.
														// Example: with 9 enabled and a contact holding two
														// valid new numbers, the first is saved on (count
														// becomes 10) and the second is saved off with the
														// over-limit toast.
														if (countEnabledNotices(contactsAdapter) >= maxNoticeCount) {
															ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_over_tip);
															notice.setNotice(false);
														} else {
															notice.setNotice(true);
														}
														notice.markModify();
														// The notice is added to the list only after a
														// successful insert, which keeps
														// countEnabledNotices in line with the
														// database.
														if (noticeDatabase.insertNotice(notice) > 0) {
															// Only an enabled notice gets the success toast; one
															// saved off has already had the over-limit toast.
															if (notice.isNotice()) {
																ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_success);
															}
															contactsAdapter.getList().add(notice);
															contactsListView.notifyChange();
															/** 发送消息通知数据库数据有变化，需要同步通知项目数据 */
															SyncEventSender.sendSyncEvent(this, 1002, notice.getUid(), true, false);

														} else {
															ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_fail);
														}
													} else {
														ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.test_notify_contact_is_exist);
													}
												} else {
													ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_number_format_worry);
												}
											} else {
												ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_fail);
											}

										}
										phones.close();

									} else {
										ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_fail);
									}

								} else {
									ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_fail);
								}
							}
						}
					} catch (Exception e) {
						// Any failure while reading the picker result is logged and the remaining
						// rows are dropped.
						Logger.printThrowable(e);
					} finally {
						/** API 14 以下的版本需要手动关闭游标 */
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				}
			} else if (requestCode == 1001) {
				if (data != null) {
					ModelSettingNotice notice = data.getParcelableExtra("notice");
					DataAction action = DataAction.getDataActionById(data.getIntExtra("notice_action", 0));
					if (action == DataAction.DATA_ACTION_ADD) {
						// Added notices are capped like picked ones: with 10 contacts already
						// enabled the new one is stored off, then appended to the list either way.
						if (countEnabledNotices(contactsAdapter) >= maxNoticeCount) {
							ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_over_tip);
							notice.setNotice(false);
						} else {
							notice.setNotice(true);
						}
						noticeDatabase.updateNotice(notice);

						/** 发送消息通知数据库数据有变化，需要同步通知项目数据 */
						SyncEventSender.sendSyncEvent(this, 1002, notice.getUid(), true, false);

						contactsAdapter.getList().add(notice);
						contactsListView.notifyChange();

					} else if (action == DataAction.DATA_ACTION_MODIFY) {
						// indexOf finds the old entry through ModelSettingNotice equality;
						// replacing at the same index keeps its place, and when no entry matches
						// nothing changes and no sync event is sent.
						int index = contactsAdapter.getList().indexOf(notice);
						if (index >= 0) {
							contactsAdapter.getList().remove(index);
							contactsAdapter.getList().add(index, notice);
							contactsListView.notifyChange();

							/** 发送消息通知数据库数据有变化，需要同步通知项目数据 */
							SyncEventSender.sendSyncEvent(this, 1002, notice.getUid(), true, false);
						}
					} else if (action == DataAction.DATA_ACTION_DELETE) {
						// remove(Object) also matches by equality; the sync event is sent whether
						// or not an entry was removed.
						contactsAdapter.getList().remove(notice);
						contactsListView.notifyChange();

						/** 发送消息通知数据库数据有变化，需要同步通知项目数据 */
						SyncEventSender.sendSyncEvent(this, 1002, notice.getUid(), true, false);
					}
				}
			} else if (requestCode == 1003) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.containsKey("friend_list")) {
						// The friends screen returns the whole list under the same "friend_list"
						// key that onClick sends, and it replaces the adapter list outright
						// instead of being merged.
						ArrayList<ModelSettingNotice> friends = extras.getParcelableArrayList("friend_list");
						friendsAdapter.setList(friends);
						friendsListView.notifyChange();

					}
				}
			} else if (requestCode == 1004) {
				if (data != null) {
					// Email notices come back from the email screen and are appended, replaced or
					// removed the same way as contacts; the cap counts the enabled email notices.
					ModelSettingNotice notice = data.getParcelableExtra("notice");
					DataAction action = DataAction.getDataActionById(data.getIntExtra("notice_action", 0));
					if (action == DataAction.DATA_ACTION_ADD) {
						if (countEnabledNotices(emailAdapter) >= maxNoticeCount) {
							ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_over_tip);
							notice.setNotice(false);
						} else {
							notice.setNotice(true);
						}
						noticeDatabase.updateNotice(notice);

						/** 发送消息通知数据库数据有变化，需要同步通知项目数据 */
						SyncEventSender.sendSyncEvent(this, 1002, notice.getUid(), true, false);

						emailAdapter.getList().add(notice);
						emailListView.notifyChange();

					} else if (action == DataAction.DATA_ACTION_MODIFY) {
						int index = emailAdapter.getList().indexOf(notice);
						if (index >= 0) {
							emailAdapter.getList().remove(index);
							emailAdapter.getList().add(index, notice);
							emailListView.notifyChange();

							/** 发送消息通知数据库数据有变化，需要同步通知项目数据 */
							SyncEventSender.sendSyncEvent(this, 1002, notice.getUid(), true, false);
						}
					} else if (action == DataAction.DATA_ACTION_DELETE) {
						emailAdapter.getList().remove(notice);
						emailListView.notifyChange();

						/** 发送消息通知数据库数据有变化，需要同步通知项目数据 */
						SyncEventSender.sendSyncEvent(this, 1002, notice.getUid(), true, false);
					}
				}
			}
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each add button opens a screen whose result comes back through onActivityResult.
		switch (v.getId()) {
		case R.id.settings_add_contacts_button:
			showAddContactsDialog();
			break;
		case R.id.settings_add_friends_button:
			// The current friend list goes along in the bundle; the 1003 branch takes the edited
			// list back under the same key.
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("friend_list", friendsAdapter.getList());
			ActivityRouter.getInstance(this).showActivityForResult("settings", this, 1007, 1003, bundle);
			break;
		case R.id.settings_add_email_button:
			// The email screen gets no bundle; its result is read in the 1004 branch.
			ActivityRouter.getInstance(this).showActivityForResult("settings", this, 1009, 1004, null);
			break;
		default:
			break;
		}

	}

	/**
	 * Activity生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_settings_test_infrom_layout);
		setTitle(getResources().getString(R.string.test_notify));
		// appContext and noticeDatabase must be set before disableExcessEmailNotices and the
		// adapter queries below, which both use them.
		appContext = (AppContext) getApplicationContext();
		noticeDatabase = NoticeDatabase.getInstance(this);
		findViewById(R.id.settings_add_contacts_button).setOnClickListener(this);
		findViewById(R.id.settings_add_friends_button).setOnClickListener(this);
		findViewById(R.id.settings_add_email_button).setOnClickListener(this);

		ImageWithText iwtMessageTip, iwtFriendTip, iwtEmailTip;
		iwtMessageTip = (ImageWithText) findViewById(R.id.settings_test_inform_message);
		iwtFriendTip = (ImageWithText) findViewById(R.id.settings_test_inform_friend);
		iwtEmailTip = (ImageWithText) findViewById(R.id.settings_test_inform_email);
		iwtMessageTip.setLeftIconBg("#fc6e51");
		iwtFriendTip.setLeftIconBg("#ac92ec");
		iwtEmailTip.setLeftIconBg("#ac92ec");
		// A missing network only shows a toast; the lists still load from the local database.
		if (!AppUtils.isNetworkConnected(appContext)) {
			ToastView.showToast(appContext, getString(R.string.invitefriends_computer_exception), ToastView.DNUSHORT);
		}
		/** 处理电子邮件通知项目 */
		disableExcessEmailNotices();
		// Email notices were trimmed just above, before the email adapter loads, so its list
		// already reflects the cap. Each list is queried by NoticeType for the active user's sn,
		// and this activity listens to state changes on all three adapters.
		contactsAdapter = new NoticeListAdapter(this, noticeDatabase.queryNoticeByNoticeType(appContext.getActiveUser().getSn(), NoticeType.CONTACTS));
		contactsAdapter.setOnItemStateChangedListener(this);
		friendsAdapter = new NoticeListAdapter(this, noticeDatabase.queryNoticeByNoticeType(appContext.getActiveUser().getSn(), NoticeType.FRIEND));
		friendsAdapter.setOnItemStateChangedListener(this);
		emailAdapter = new NoticeListAdapter(this, noticeDatabase.queryNoticeByNoticeType(appContext.getActiveUser().getSn(), NoticeType.EMAIL));
		emailAdapter.setOnItemStateChangedListener(this);
		contactsListView = (AccountListView) findViewById(R.id.settings_message_list);
		contactsListView.setAdapter(contactsAdapter);
		friendsListView = (AccountListView) findViewById(R.id.settings_friends_list);
		friendsListView.setAdapter(friendsAdapter);
		emailListView = (AccountListView) findViewById(R.id.settings_email_list);
		emailListView.setAdapter(emailAdapter);

		// Each list gets its own long-click and item-click listener class, each given this
		// activity so it can reach the package-private adapters, views and database.
		contactsListView.setonItemLongClickListener(new ContactsLongClickListener(SettingsTestInfrom.this));
		friendsListView.setonItemLongClickListener(new FriendsLongClickListener(SettingsTestInfrom.this));
		emailListView.setonItemLongClickListener(new EmailLongClickListener(SettingsTestInfrom.this));

		friendsListView.setOnItemClickListener(new FriendsItemClickListener(SettingsTestInfrom.this));
		contactsListView.setOnItemClickListener(new ContactsItemClickListener(SettingsTestInfrom.this));
		emailListView.setOnItemClickListener(new EmailItemClickListener(SettingsTestInfrom.this));
	}

	/**
	 * 删除好友
	 * 
	 * @param position 列表位置
	 */
	final void showDeleteContactDialog(int position) {
		// Contacts use NoticeDeleteListener, which gets the list position of the entry to remove.
		AppUtils.showTwoButtonDialog(SettingsTestInfrom.this,
				SettingsTestInfrom.this.getResources().getString(R.string.account_delete_friend), new NoticeDeleteListener(SettingsTestInfrom.this, position));
	}

	/**
	 * 删除好友
	 * 
	 * @param position 列表位置
	 */
	final void showDeleteFriendDialog(int position) {
		// FriendDeleteListener reads the notice at this position from friendsAdapter when the
		// right button is pressed.
		AppUtils.showTwoButtonDialog(SettingsTestInfrom.this, SettingsTestInfrom.this.getResources().getString(R.string.account_delete_friend), new FriendDeleteListener(this, position));
	}

	@Override
	public void onItemStateChanged(View v, Object item, int index, boolean isChanged, boolean isButtonClicked) {
		// Only switch taps are handled; isChanged is the switch's new on/off state and item is the
		// notice at index.
		if (isButtonClicked) {
			boolean updated = false;
			ModelSettingNotice notice = (ModelSettingNotice) item;
			// Only switching a contact notice on is capped: with 10 contacts already enabled the
			// switch is set back off and nothing is saved. Turning any notice off, and friend or
			// email notices on, goes on to updateNotice.
			if (notice.getType() == NoticeType.CONTACTS && isChanged && countEnabledNotices(contactsAdapter) >= maxNoticeCount) {
				ToastUtils.ToastMessage(SettingsTestInfrom.this, R.string.add_test_notify_contacts_over_tip);
				((SlideSwitch) v).setStatus(false);
			} else {
				notice.setNotice(isChanged);
				notice.markModify();
				// Only a successful update refreshes the list of the notice's type.
				if (noticeDatabase.updateNotice(notice) > 0) {
					updated = true;
				}
				if (updated) {
					if (notice.getType() == NoticeType.CONTACTS) {
						contactsListView.notifyChange();
					} else if (notice.getType() == NoticeType.FRIEND) {
						friendsListView.notifyChange();
					} else if (notice.getType() == NoticeType.EMAIL) {
						emailListView.notifyChange();
					}

					handler.postDelayed(resetRunnable, 3000);
				}
			}

		}
	}

	private Runnable resetRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};
	private Handler handler = new Handler();
}
