/*
 * Opens and closes the chat screen's side panels, each a fragment added on top of
 * R.id.chat_fragment_content_view through the held FragmentManager. Each show method adds its
 * fragment with a slide-from-right animation only when it is not already added, and creates the
 * fragment on first use. Each hide method removes it with the same animation only when it is
 * added. Some hide methods also drop the reference so the next show builds a fresh fragment, while
 * others keep it for reuse. onKeyBack passes the back key to the topmost visible fragments.
 */
package com.sylatec.ibroker.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sylatec.ibroker.fragment.FragmentChatDetailed;
import com.sylatec.ibroker.fragment.FragmentChatIntegral;
import com.sylatec.ibroker.fragment.FragmentDetailInformation;
import com.sylatec.ibroker.fragment.FragmentEditGroupName;
import com.sylatec.ibroker.fragment.FragmentGroupAddMember;
import com.sylatec.ibroker.fragment.FragmentGroupDetailed;
import com.sylatec.ibroker.fragment.FragmentGroupMembers;
import com.sylatec.ibroker.fragment.FragmentLocationMessage;
import com.sylatec.ibroker.fragment.MyFragment;

import java.util.List;

//管理聊天界面的的fragment
public class ChatFragmentOperater {
	/**
	 * Each panel field holds at most one instance; null means it has not been built yet or its
	 * hide method released it.
	 */
	public FragmentChatDetailed fragmentChatDetailed;
	public FragmentDetailInformation fragmentDetailInformation;

	/**
	 * Every add and remove transaction in this class is begun on this manager.
	 */
	FragmentManager fm;
	public FragmentGroupAddMember fragmentGroupAddMember;
	FragmentChatIntegral fragmentChatIntegral;
	public FragmentGroupMembers fragmentGroupMembers;
	public FragmentLocationMessage fragmentLocationMessage;

	public FragmentGroupDetailed fragmentGroupDetailed;
	public FragmentEditGroupName fragmentEditGroupName;

	View extraViewsContent;

	public ChatFragmentOperater(FragmentManager fm, View extraViewsContent) {
		this.fm = fm;
		this.extraViewsContent = extraViewsContent;
	}

	/**
	 * True only when the fragment exists and has been added to its manager; show methods use it to
	 * avoid adding the same fragment twice.
	 */
	public boolean isFragmentShown(Fragment mFragment){
		boolean isShown = false;
		if(mFragment!=null&&mFragment.isAdded()){
			isShown = true;
		}
		return isShown;
	}
	/**
	 * The exact opposite of isFragmentShown: true for a null or not-added fragment, so hide
	 * methods skip removing something that is not there.
	 */
	public boolean isFragmentHiden(Fragment mFragment){
		boolean isHiden = false;
		if(mFragment==null||!mFragment.isAdded()){
			isHiden = true;
		}
		return isHiden;
	}
	/**
	 * Walks the manager's fragments from last to first, so the most recently added one gets the
	 * back key first. Each visible fragment has its own onKeyBack run. An untagged one, as every
	 * fragment added by this class is, ends the walk with true, meaning the key was consumed. A
	 * tagged one lets the walk go on to the fragments beneath it. Returns false for a null list or
	 * when nothing consumed the key. The cast expects every listed fragment to be a MyFragment.
	 */
	boolean onKeyBack() {
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null)
			for (int i = fragments.size() - 1; i >= 0; i--) {
				MyFragment fragment = (MyFragment) fragments.get(i);
				if (fragment != null && fragment.isVisible()) {
					fragment.onKeyBack();
					// Example: a tagged fragment above an untagged one both get onKeyBack, and
					// only the untagged one stops the walk.
					if(fragment.getTag() == null){//返回true，正常消化back按键
						return true;
					}
				}
			}
		return false;
	}

	public void showFragmentGroupDetailed() {
		if(!isFragmentShown(fragmentGroupDetailed)){
			// The animations are set before add so that they apply to this operation; the four
			// resources are the enter, exit, pop-enter and pop-exit animations.
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			// Created once and reused, so a later show puts back the same instance with whatever
			// state it kept.
			if (fragmentGroupDetailed == null) {
				fragmentGroupDetailed = new FragmentGroupDetailed();
			}
			ft.add(R.id.chat_fragment_content_view, fragmentGroupDetailed);
			ft.commit();
		}
	}
	/**
	 * The reference is kept after removal, so showFragmentGroupDetailed re-adds the same object
	 * rather than a new one.
	 */
	public void hideFragmentGroupDetailed() {
		if(!isFragmentHiden(fragmentGroupDetailed)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			ft.remove(fragmentGroupDetailed);
			ft.commit();
		}
	}
	/**
	 * Same pattern as the group panel: built on first use, added once, and kept across hides
	 * because hideFragmentChatDetailed does not clear the field.
	 */
	public void showFragmentChatDetailed() {
		if(!isFragmentShown(fragmentChatDetailed)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			if (fragmentChatDetailed == null) {
				fragmentChatDetailed = new FragmentChatDetailed();
			}
			ft.add(R.id.chat_fragment_content_view, fragmentChatDetailed);
			ft.commit();
		}
	}
	public void hideFragmentChatDetailed() {
		if(!isFragmentHiden(fragmentChatDetailed)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			ft.remove(fragmentChatDetailed);
			ft.commit();
		}
	}
	public void showFragmentGroupMembers() {
		if(!isFragmentShown(fragmentGroupMembers)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			if (fragmentGroupMembers == null) {
				fragmentGroupMembers = new FragmentGroupMembers();
			}
			ft.add(R.id.chat_fragment_content_view, fragmentGroupMembers);
			ft.commit();
		}
	}
	/**
	 * Removes the members panel but keeps the field, so the same instance comes back on the next
	 * show.
	 */
	public void hideFragmentGroupMembers() {
		if(!isFragmentHiden(fragmentGroupMembers)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			ft.remove(fragmentGroupMembers);
			ft.commit();
		}
	}
	public void showFragmentEditGroupName() {
		if(!isFragmentShown(fragmentEditGroupName)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			if (fragmentEditGroupName == null) {
				fragmentEditGroupName = new FragmentEditGroupName();
			}
			ft.add(R.id.chat_fragment_content_view, fragmentEditGroupName);
			ft.commit();
		}
	}
	/**
	 * The edit-name fragment is also kept after removal and reused by showFragmentEditGroupName.
	 */
	public void hideFragmentEditGroupName() {
		if(!isFragmentHiden(fragmentEditGroupName)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			ft.remove(fragmentEditGroupName);
			ft.commit();
		}
	}

	public void showFragmentAddGroupMember() {
		if(!isFragmentShown(fragmentGroupAddMember)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			if (fragmentGroupAddMember == null) {
				fragmentGroupAddMember = new FragmentGroupAddMember();
			}
			ft.add(R.id.chat_fragment_content_view, fragmentGroupAddMember);
			ft.commit();
		}
	}
	/**
	 * Unlike the group-detail and chat-detail hides, this one sets the field to null, so the next
	 * showFragmentAddGroupMember creates a new fragment. Clearing the field before commit does no
	 * harm because the transaction already holds the fragment.
	 */
	public void hideFragmentAddGroupMember() {
		if(!isFragmentHiden(fragmentGroupAddMember)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out );
			ft.remove(fragmentGroupAddMember);
			fragmentGroupAddMember = null;
			ft.commit();
		}
	}

	/**
	 * The phone and search mode go through setData on every show, including when an existing
	 * instance is reused, and always before the fragment is added.
	 */
	public void showFragmentDetailInformation(String phone,int searchMode) {
		if (!isFragmentShown(fragmentDetailInformation)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			if (fragmentDetailInformation == null) {
				fragmentDetailInformation = new FragmentDetailInformation();
			}
			fragmentDetailInformation.setData(phone, searchMode);
			ft.add(R.id.chat_fragment_content_view, fragmentDetailInformation);
			ft.commit();
		}
	}

	/**
	 * Clears the field after queuing the removal, so each show after a hide starts from a new
	 * FragmentDetailInformation.
	 */
	public void hideFragmentDetailInformation() {
		if (!isFragmentHiden(fragmentDetailInformation)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			ft.remove(fragmentDetailInformation);
			fragmentDetailInformation = null;
			ft.commit();
		}
	}

	/**
	 * Same removal as hideFragmentDetailInformation but without setCustomAnimations, so the panel
	 * disappears at once.
	 */
	public void hideFragmentDetailInformationNoAnimation() {
		if (!isFragmentHiden(fragmentDetailInformation)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragmentDetailInformation);
			fragmentDetailInformation = null;
			ft.commit();
		}
	}

	/**
	 * The coordinates reach the fragment only when a new instance is created. Because
	 * hideFragmentLocationMessage nulls the field, a show that follows that hide always passes the
	 * new type, latitude and longitude.
	 */
	public void showFragmentLocationMessage(int type,double latitude, double longitude) {
		if(!isFragmentShown(fragmentLocationMessage)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			if (fragmentLocationMessage == null) {
				fragmentLocationMessage = new FragmentLocationMessage();
				fragmentLocationMessage.setData(type,latitude,longitude);
			}
			ft.add(R.id.chat_fragment_content_view, fragmentLocationMessage);
			ft.commit();
		}
	}
	public void hideFragmentLocationMessage() {
		if (!isFragmentHiden(fragmentLocationMessage)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentLocationMessage);
			fragmentLocationMessage = null;
			ft.commit();
		}
	}

	/**
	 * The field is package-private, unlike most others here; the instance is built once and kept
	 * across hides.
	 */
	public void showFragmentChatIntegral() {
		if(!isFragmentShown(fragmentChatIntegral)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			if(fragmentChatIntegral == null){
				fragmentChatIntegral = new FragmentChatIntegral();
			}
			ft.add(R.id.chat_fragment_content_view, fragmentChatIntegral);
			ft.commit();
		}
	}

	/**
	 * Keeps fragmentChatIntegral after removal so it is re-added as the same object.
	 */
	public void hideFragmentChatIntegral(){
		if(!isFragmentHiden(fragmentChatIntegral)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in,R.anim.view_right_out);
			ft.remove(fragmentChatIntegral);
			ft.commit();
		}
	}

}
