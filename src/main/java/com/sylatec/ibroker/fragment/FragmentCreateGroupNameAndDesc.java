/*
 * Collects a group name, description and membership style, then hands them to
 * FragmentCreateGroupChat, where members are chosen. A fresh EMGroupOptions is built each time the
 * view is created, and four rows rewrite its style field while toggling the matching check marks.
 * Confirm requires a non-empty name, opens the member page and passes the values through its
 * setters. The back button and back key clear the text fields and hide this page with an
 * animation.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMGroupManager;

public class FragmentCreateGroupNameAndDesc extends MyFragment {
	View rootView;
	EditText createGroupName;
	EditText createGroupDesc;

	ImageView createGroupPublicMark;
	ImageView createGroupPrivateMark;
	ImageView memberInvitationOtherEnableTrueMark;
	ImageView memberInvitationOtherEnableFalseMark;

	LinearLayout createGroupPublic;
	LinearLayout createGroupPrivate;
	LinearLayout memberInvitationOtherEnableTrue;
	LinearLayout memberInvitationOtherEnableFalse;

	ImageView createGroupNameAndDescEnsure;
	ImageView btnBack;

	/**
	 * The same option object is passed to FragmentCreateGroupChat, so style taps made here after
	 * confirm still change the object that page will use until a new view creates a fresh one.
	 */
	EMGroupManager.EMGroupOptions option;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.create_group_name_and_desc, container, false);
		ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.create_group_name_and_desc_custom_status_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			customStatusBar.setVisibility(View.VISIBLE);

		// Defaults are a 500-member cap and a public group anyone can join, which matches the
		// public row.
		option = new EMGroupManager.EMGroupOptions();
		option.maxUsers = 500;
		option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;

		createGroupName = (EditText) rootView.findViewById(R.id.create_group_name);
		createGroupDesc = (EditText) rootView.findViewById(R.id.create_group_desc);

		createGroupPublicMark = (ImageView) rootView.findViewById(R.id.create_group_public_mark);
		createGroupPrivateMark = (ImageView) rootView.findViewById(R.id.create_group_private_mark);
		memberInvitationOtherEnableTrueMark = (ImageView) rootView.findViewById(R.id.member_invitation_other_enable_true_mark);
		memberInvitationOtherEnableFalseMark = (ImageView) rootView.findViewById(R.id.member_invitation_other_enable_false_mark);

		createGroupPublic = (LinearLayout) rootView.findViewById(R.id.create_group_public);
		createGroupPublic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing public hides both invitation marks, since the invitation choice only
				// applies to private groups.
				option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
				createGroupPublicMark.setVisibility(View.VISIBLE);
				createGroupPrivateMark.setVisibility(View.GONE);
				memberInvitationOtherEnableTrueMark.setVisibility(View.GONE);
				memberInvitationOtherEnableFalseMark.setVisibility(View.GONE);
			}
		});

		createGroupPrivate = (LinearLayout) rootView.findViewById(R.id.create_group_private);
		createGroupPrivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing private selects the member-can-invite style, the same state the
				// invitation-true row sets.
				option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
				createGroupPublicMark.setVisibility(View.GONE);
				createGroupPrivateMark.setVisibility(View.VISIBLE);
				memberInvitationOtherEnableTrueMark.setVisibility(View.VISIBLE);
				memberInvitationOtherEnableFalseMark.setVisibility(View.GONE);
			}
		});

		memberInvitationOtherEnableTrue = (LinearLayout) rootView.findViewById(R.id.member_invitation_other_enable_true);
		memberInvitationOtherEnableTrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
				createGroupPublicMark.setVisibility(View.GONE);
				createGroupPrivateMark.setVisibility(View.VISIBLE);
				memberInvitationOtherEnableTrueMark.setVisibility(View.VISIBLE);
				memberInvitationOtherEnableFalseMark.setVisibility(View.GONE);
			}
		});

		memberInvitationOtherEnableFalse = (LinearLayout) rootView.findViewById(R.id.member_invitation_other_enable_false);
		memberInvitationOtherEnableFalse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this row selects the owner-only invitation style, and it also marks the
				// group as private.
				option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
				createGroupPublicMark.setVisibility(View.GONE);
				createGroupPrivateMark.setVisibility(View.VISIBLE);
				memberInvitationOtherEnableTrueMark.setVisibility(View.GONE);
				memberInvitationOtherEnableFalseMark.setVisibility(View.VISIBLE);
			}
		});

		createGroupNameAndDescEnsure = (ImageView) rootView.findViewById(R.id.create_group_name_and_desc_ensure);
		createGroupNameAndDescEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.hideKeyboardIfActive();
				// Values are trimmed, so a name of only spaces becomes "" and is rejected with a
				// toast.
				String name = createGroupName.getText().toString().trim();
				String desc = createGroupDesc.getText().toString().trim();
				if (name.equals("")) {
					Toast.makeText(MainActivity.instance, "群聊名称不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The member page is shown before its setters run; that is enough because it
					// reads the values only when its confirm button is tapped.
					MainActivity.instance.extraViewsOperater.showFragmentCreateGroupChat();
					MainActivity.instance.extraViewsOperater.fragmentCreateGroupChat.setGroupName(name);
					MainActivity.instance.extraViewsOperater.fragmentCreateGroupChat.setDesc(desc);
					MainActivity.instance.extraViewsOperater.fragmentCreateGroupChat.setOption(option);
					// The text fields are cleared so the page opens blank next time, but option
					// and its check marks keep their last choice.
					createGroupName.setText("");
					createGroupDesc.setText("");
				}
			}
		});

		btnBack = (ImageView) rootView.findViewById(R.id.create_group_name_and_desc_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back discards the typed name and description and hides the keyboard before
				// the animated close.
				createGroupName.setText("");
				createGroupDesc.setText("");
				Tools.hideKeyboardIfActive();
				MainActivity.instance.extraViewsOperater.hideFragmentCreateGroupNameAndDescWithAnimation();
			}
		});

		return rootView;
	}

	@Override
	public void onKeyBack() {
		createGroupName.setText("");
		createGroupDesc.setText("");
		Tools.hideKeyboardIfActive();
		MainActivity.instance.extraViewsOperater.hideFragmentCreateGroupNameAndDescWithAnimation();
	}
}
