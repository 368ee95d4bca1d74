/*
 * Lets the user pick contacts for a new chat group and then creates that group through the
 * Hyphenate chat SDK. The group name, description and options must be set through the three
 * setters before the confirm button is tapped, which FragmentCreateGroupNameAndDesc does when it
 * opens this page. Contacts come from FragmentContacts' static cache when it has already been
 * filled, otherwise from the server, and a server reply also fills that cache. Tapping a row
 * toggles the contact in the adapter's selection and mirrors it as a horizontal strip of avatars.
 * Confirm sends the selected chat accounts to the SDK on a worker thread and opens the new group's
 * chat.
 */
package com.sylatec.ibroker.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.CreateGroupChatAdapter;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.view.RoundImageView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentCreateGroupChat extends MyFragment {
	View rootView;
	ImageButton createGroupChatTittleBack;
	EditText createGroupChatSearch;
	ListView createGroupChatGuide;
	ListView createGroupChatChoiceList;
	RelativeLayout createGroupChatTittleEnsure;

	HorizontalScrollView createGroupChatScrollview;
	LinearLayout hasChoseFriend;

	/**
	 * contacts is the full list the adapter was built on, and searchContacts is refilled on each
	 * search keystroke, so the adapter is switched between these two lists rather than given
	 * copies.
	 */
	List<Friend> contacts = new ArrayList<>();
	List<Friend> searchContacts = new ArrayList<>();

	/**
	 * The adapter owns the current selection in contactsInGroup; every path that closes this page
	 * calls clearGroup so the next group starts with nothing selected.
	 */
	CreateGroupChatAdapter createGroupChatAdapter = new CreateGroupChatAdapter(contacts);

	ArrayAdapter guideAdapter;
	/**
	 * groupName, desc and option stay null until the setters run, and createGroup reads them only
	 * when confirm is tapped.
	 */
	String groupName;
	String desc;
	EMGroupManager.EMGroupOptions option;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setOption(EMGroupManager.EMGroupOptions option) {
		this.option = option;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.create_group_chat, container, false);
		ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.create_group_chat_custom_status_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			customStatusBar.setVisibility(View.VISIBLE);

		createGroupChatTittleBack = (ImageButton) rootView.findViewById(R.id.create_group_chat_tittle_back);
		createGroupChatTittleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both creation pages are closed and the selection and avatar strip are emptied,
				// so reopening starts a fresh group.
				MainActivity.instance.extraViewsOperater.hideFragmentCreateGroupNameAndDesc();
				MainActivity.instance.extraViewsOperater.hideFragmentCreateGroupChat();
				createGroupChatAdapter.clearGroup();
				hasChoseFriend.removeAllViews();
			}
		});

		hasChoseFriend = (LinearLayout) rootView.findViewById(R.id.has_chose_friend);

		createGroupChatScrollview = (HorizontalScrollView) rootView.findViewById(R.id.create_group_chat_scrollview);

		createGroupChatTittleEnsure = (RelativeLayout) rootView.findViewById(R.id.create_group_chat_tittle_ensure);
		createGroupChatTittleEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.e("hx", "sdjkfhkljasdghklasjghlkj");

				List<Friend> contactsInGroup = createGroupChatAdapter.contactsInGroup;
				final String reason = "";
				// Members are passed as chat accounts, one per selected contact, in the order of
				// contactsInGroup.
				final String[] allMembers = new String[contactsInGroup.size()];
				for (int i = 0; i < contactsInGroup.size(); i++) {
					allMembers[i] = contactsInGroup.get(i).getChatAccount();
				}

				Log.e("hx", allMembers.toString());

				// Disabled until the worker ends, so a second tap cannot create a second group.
				v.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// createGroup runs on a worker thread until the chat server answers;
							// on failure the stack trace is printed, every page stays open and the
							// button is enabled again.
							EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, desc, allMembers, reason, option);
							final String groupId = group.getGroupId();

							MainActivity.instance.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// chatType 2 is passed with the group id and name to
									// ChatActivity; the four pages behind it are then hidden so
									// that back from the chat does not return to the creation
									// flow.
									Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
									intent.putExtra("groupId", groupId);
									intent.putExtra("groupName", groupName);
									intent.putExtra("chatType", 2);
									startActivity(intent);

									MainActivity.instance.extraViewsOperater.hideFragmentCreateGroupChat();
									MainActivity.instance.extraViewsOperater.hideFragmentCreateGroupNameAndDesc();
									MainActivity.instance.extraViewsOperater.hideFragmentMyGroupChat();
									MainActivity.instance.extraViewsOperater.hideFragmentContacts();
									createGroupChatAdapter.clearGroup();
									hasChoseFriend.removeAllViews();
								}
							});

						} catch (HyphenateException e) {
							e.printStackTrace();
							MainActivity.instance.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									createGroupChatTittleEnsure.setEnabled(true);
								}
							});
						}
					}
				}).start();
			}
		});

		createGroupChatSearch = (EditText) rootView.findViewById(R.id.create_group_chat_search);
		createGroupChatSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

				// Clearing the search restores the full list; otherwise the match is a
				// case-sensitive substring test on chat account or name; a contact with a null
				// name is matched on chat account only.
				if (charSequence.length() == 0) {
					createGroupChatAdapter.listChangeTo(contacts);

				} else {
					searchContacts.clear();
					for (int j = 0; j < contacts.size(); j++) {
						if (contacts.get(j).getChatAccount().contains(charSequence) || (contacts.get(j).getName() != null && contacts.get(j).getName().contains(charSequence))) {
							searchContacts.add(contacts.get(j));
						}
					}
					createGroupChatAdapter.listChangeTo(searchContacts);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		createGroupChatChoiceList = (ListView) rootView.findViewById(R.id.create_group_chat_choice_list);
		// When FragmentContacts has already loaded contacts, they are copied as new Friend objects
		// and no request is made.
		if (FragmentContacts.hasRequestContact) {
			contacts.clear();
			for (IMUserInfo3 contact : FragmentContacts.contacts) {
				contacts.add(new Friend(contact));
			}
			// The adapter is only attached when there is at least one contact; an empty list shows
			// a toast and leaves the list view without an adapter.
			if (contacts.size() == 0) {
				Toast.makeText(MainActivity.instance, "暂无好友", Toast.LENGTH_SHORT).show();
			} else {
				createGroupChatChoiceList.setAdapter(createGroupChatAdapter);
			}

		} else {
			getChatContacts();
		}

		createGroupChatChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				final Friend contact = createGroupChatAdapter.getItem(position);

				ImageView chose = (ImageView) view.findViewById(R.id.create_group_chat_chose);

				// addOrRemove toggles the contact, so checking contains afterwards tells whether
				// this tap selected or deselected it.
				createGroupChatAdapter.addOrRemove(contact);

				if (createGroupChatAdapter.contains(contact)) {
					chose.setImageResource(R.mipmap.chose);
				} else {
					chose.setImageResource(R.mipmap.not_chose);
					// On deselect, the matching avatar is found by comparing the tag with == (the
					// same Friend object) and removed, and the method returns before any avatar is
					// added.
					for (int j = 0; j < hasChoseFriend.getChildCount(); j++) {
						RoundImageView avatar = (RoundImageView) hasChoseFriend.getChildAt(j);
						if (avatar.getTag() == contact) {
							hasChoseFriend.removeView(avatar);
							return;
						}
					}
					return;
				}

				// The strip's width is read before the new avatar is added. Each avatar takes 40dp
				// plus a 5dp margin, so 4 avatars give 180dp and the scroll view keeps wrapping
				// its content. With 5 avatars (225dp, over 215dp) it is fixed at 230dp and starts
				// to scroll.
				if (hasChoseFriend.getWidth() > Tools.dip2px(MainActivity.instance, 215)) {
					createGroupChatScrollview.setLayoutParams(new LinearLayout.LayoutParams(Tools.dip2px(MainActivity.instance, 230), LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					createGroupChatScrollview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				RoundImageView roundImageView = new RoundImageView(MainActivity.instance);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(MainActivity.instance, 40), Tools.dip2px(MainActivity.instance, 40));
				params.rightMargin = Tools.dip2px(MainActivity.instance, 5);
				roundImageView.setLayoutParams(params);
				roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Tools.displayImageByImageLoader(contact.getIcon(), roundImageView);
				// The tag ties the avatar to its contact, and both removal paths look it up by
				// this tag.
				roundImageView.setTag(contact);

				roundImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping an avatar deselects its contact: the avatar is removed, the
						// contact leaves contactsInGroup, its row mark is updated through
						// choseOrNo and the list is redrawn.
						for (int j = 0; j < hasChoseFriend.getChildCount(); j++) {
							RoundImageView avatar = (RoundImageView) hasChoseFriend.getChildAt(j);
							if (avatar.getTag() == contact) {
								hasChoseFriend.removeView(avatar);
								createGroupChatAdapter.contactsInGroup.remove(contact);
								createGroupChatAdapter.choseOrNo(contact);
								createGroupChatAdapter.refresh();
								break;
							}
						}
					}
				});

				hasChoseFriend.addView(roundImageView);

				// The scroll is posted 100 ms later so that the layout has a chance to include the
				// new avatar before scrolling toward the end of the strip.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						createGroupChatScrollview.smoothScrollTo(Tools.dip2px(MainActivity.instance, hasChoseFriend.getWidth()), 0);
					}
				}, 100);
			}
		});

		return rootView;
	}

	@Override
	public void onKeyBack() {
		// The hardware back key does the same as the title bar's back button.
		MainActivity.instance.extraViewsOperater.hideFragmentCreateGroupNameAndDesc();
		MainActivity.instance.extraViewsOperater.hideFragmentCreateGroupChat();
		createGroupChatAdapter.clearGroup();
		hasChoseFriend.removeAllViews();
	}

	/**
	 * Fetches the user's chat contacts from the server by user ID. A non-null result replaces
	 * contacts, marks FragmentContacts' shared cache as loaded, copies the list into it and
	 * refreshes its count. Later openings of this page then use the cache instead of asking the
	 * server again.
	 */
	private void getChatContacts() {

		OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
			@Override
			public void onError(Request request, Exception e) {
				System.out.println("result==" + request);
			}

			@Override
			public void onResponse(MyResponse<List<Friend>> response) {

				contacts.clear();
				// A null result object leaves contacts cleared, the cache flag untouched and no
				// toast or adapter change; errors are only printed.
				if (response.getResultObj() != null) {
					contacts.addAll(response.getResultObj());
					FragmentContacts.hasRequestContact = true;
					FragmentContacts.contacts.clear();
					FragmentContacts.contacts.addAll(contacts);
					FragmentContacts.refreshContactsNumber();

					// Posted through the main activity, since getActivity() is null if the
					// fragment was detached before the response arrived.
					MainActivity.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (contacts.size() == 0) {
								Toast.makeText(MainActivity.instance, "暂无好友", Toast.LENGTH_SHORT).show();
							} else {
								createGroupChatChoiceList.setAdapter(createGroupChatAdapter);
								// notifyDataSetChanged is needed because the adapter may already
								// be attached with the older contents of the same list.
								createGroupChatAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		};

		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/GetChatContacts", resultCallback,
				new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));
	}
}
