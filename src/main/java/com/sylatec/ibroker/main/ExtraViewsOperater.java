/*
 * Opens and closes the app's secondary screens as support-library fragments, all through the one
 * FragmentManager given to the constructor. Each screen has a field holding at most one instance.
 * A show method returns early if that instance is already added; otherwise it creates the instance
 * when the field is null, passes inputs as a Bundle or through setters, and adds it with slide
 * animations, mostly into extra_view_content. The matching hide method removes it, and some hide
 * methods also null the field so the next show builds a fresh instance, while others keep it for
 * reuse. Forwarding methods such as setUserInfoIcon call straight into a held instance, so they
 * depend on the matching show having created it first, and onKeyBack walks the manager's fragments
 * from the last entry to route the back key.
 */
package com.sylatec.ibroker.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.sylatec.ibroker.fragment.FragmentAbout;
import com.sylatec.ibroker.fragment.FragmentAboutDisclaimer;
import com.sylatec.ibroker.fragment.FragmentAboutFunction;
import com.sylatec.ibroker.fragment.FragmentAboutNotice;
import com.sylatec.ibroker.fragment.FragmentAboutPicture;
import com.sylatec.ibroker.fragment.FragmentAccSct;
import com.sylatec.ibroker.fragment.FragmentActivitiesCollect;
import com.sylatec.ibroker.fragment.FragmentActivitiesDetail;
import com.sylatec.ibroker.fragment.FragmentActivitiesRaise;
import com.sylatec.ibroker.fragment.FragmentAddToFriend;
import com.sylatec.ibroker.fragment.FragmentAddress;
import com.sylatec.ibroker.fragment.FragmentAddressEdit;
import com.sylatec.ibroker.fragment.FragmentArea;
import com.sylatec.ibroker.fragment.FragmentBlacklist;
import com.sylatec.ibroker.fragment.FragmentBrokerAddRealty;
import com.sylatec.ibroker.fragment.FragmentBrokerCenter;
import com.sylatec.ibroker.fragment.FragmentBrokerEstate;
import com.sylatec.ibroker.fragment.FragmentBrokerEstateList;
import com.sylatec.ibroker.fragment.FragmentBrokerOrder;
import com.sylatec.ibroker.fragment.FragmentCalculator;
import com.sylatec.ibroker.fragment.FragmentChatList;
import com.sylatec.ibroker.fragment.FragmentChatStageSet;
import com.sylatec.ibroker.fragment.FragmentChooseCity;
import com.sylatec.ibroker.fragment.FragmentChooseDistrict;
import com.sylatec.ibroker.fragment.FragmentChooseProvince;
import com.sylatec.ibroker.fragment.FragmentChosePicture;
import com.sylatec.ibroker.fragment.FragmentClient;
import com.sylatec.ibroker.fragment.FragmentClipImage;
import com.sylatec.ibroker.fragment.FragmentCommon;
import com.sylatec.ibroker.fragment.FragmentCompleteOrders;
import com.sylatec.ibroker.fragment.FragmentContacts;
import com.sylatec.ibroker.fragment.FragmentCouponBuyHouseAgreement;
import com.sylatec.ibroker.fragment.FragmentCreateGroupChat;
import com.sylatec.ibroker.fragment.FragmentCreateGroupNameAndDesc;
import com.sylatec.ibroker.fragment.FragmentDetailInformation;
import com.sylatec.ibroker.fragment.FragmentDetaileInformationNotFriend;
import com.sylatec.ibroker.fragment.FragmentDndSet;
import com.sylatec.ibroker.fragment.FragmentDriver;
import com.sylatec.ibroker.fragment.FragmentEstate;
import com.sylatec.ibroker.fragment.FragmentEstateAdvertising;
import com.sylatec.ibroker.fragment.FragmentEstateAppraiseCreate;
import com.sylatec.ibroker.fragment.FragmentEstateAppraises;
import com.sylatec.ibroker.fragment.FragmentEstatePay;
import com.sylatec.ibroker.fragment.FragmentEstatePaySuccess;
import com.sylatec.ibroker.fragment.FragmentEstatePics;
import com.sylatec.ibroker.fragment.FragmentEstateSearch;
import com.sylatec.ibroker.fragment.FragmentEstatesSaved;
import com.sylatec.ibroker.fragment.FragmentFriendsterSet;
import com.sylatec.ibroker.fragment.FragmentFunction;
import com.sylatec.ibroker.fragment.FragmentGetCoupon;
import com.sylatec.ibroker.fragment.FragmentHelloPage;
import com.sylatec.ibroker.fragment.FragmentInputPasswordMallExchange;
import com.sylatec.ibroker.fragment.FragmentInputPassword_PointExchange;
import com.sylatec.ibroker.fragment.FragmentLanguageSet;
import com.sylatec.ibroker.fragment.FragmentLoginOut;
import com.sylatec.ibroker.fragment.FragmentMallEvaluate;
import com.sylatec.ibroker.fragment.FragmentMallExchangeList;
import com.sylatec.ibroker.fragment.FragmentMallExchangeSuccess;
import com.sylatec.ibroker.fragment.FragmentMallImageTextDetail;
import com.sylatec.ibroker.fragment.FragmentMallLogistics;
import com.sylatec.ibroker.fragment.FragmentMallMyOrder;
import com.sylatec.ibroker.fragment.FragmentMallSearch;
import com.sylatec.ibroker.fragment.FragmentMap;
import com.sylatec.ibroker.fragment.FragmentMass;
import com.sylatec.ibroker.fragment.FragmentMeSave;
import com.sylatec.ibroker.fragment.FragmentMeWallet;
import com.sylatec.ibroker.fragment.FragmentMessageCenter;
import com.sylatec.ibroker.fragment.FragmentMoreComment;
import com.sylatec.ibroker.fragment.FragmentMyBuyHouseGift;
import com.sylatec.ibroker.fragment.FragmentMyCart;
import com.sylatec.ibroker.fragment.FragmentMyCoupon;
import com.sylatec.ibroker.fragment.FragmentMyCustomerCoupon;
import com.sylatec.ibroker.fragment.FragmentMyGroupChat;
import com.sylatec.ibroker.fragment.FragmentMyPoint;
import com.sylatec.ibroker.fragment.FragmentMyWallet;
import com.sylatec.ibroker.fragment.FragmentNearbyUser;
import com.sylatec.ibroker.fragment.FragmentNearbyUsers;
import com.sylatec.ibroker.fragment.FragmentNewFriends;
import com.sylatec.ibroker.fragment.FragmentNewsSet;
import com.sylatec.ibroker.fragment.FragmentNicknameSet;
import com.sylatec.ibroker.fragment.FragmentOpenGroup;
import com.sylatec.ibroker.fragment.FragmentOprationSuccess;
import com.sylatec.ibroker.fragment.FragmentOutCash;
import com.sylatec.ibroker.fragment.FragmentPhoneContact;
import com.sylatec.ibroker.fragment.FragmentPicPreview;
import com.sylatec.ibroker.fragment.FragmentPointDraw;
import com.sylatec.ibroker.fragment.FragmentPointDrawInstructions;
import com.sylatec.ibroker.fragment.FragmentPointExchange;
import com.sylatec.ibroker.fragment.FragmentPointExchangeSuccess;
import com.sylatec.ibroker.fragment.FragmentPointMall;
import com.sylatec.ibroker.fragment.FragmentPointMallDetail;
import com.sylatec.ibroker.fragment.FragmentPointMallDetailWaterfall;
import com.sylatec.ibroker.fragment.FragmentPrivacy;
import com.sylatec.ibroker.fragment.FragmentQRCode;
import com.sylatec.ibroker.fragment.FragmentRegistDriver;
import com.sylatec.ibroker.fragment.FragmentRegistRealtyBroker;
import com.sylatec.ibroker.fragment.FragmentRetrievalResult;
import com.sylatec.ibroker.fragment.FragmentSafePay;
import com.sylatec.ibroker.fragment.FragmentScanPay;
import com.sylatec.ibroker.fragment.FragmentSearchEstate;
import com.sylatec.ibroker.fragment.FragmentSearchFriendResult;
import com.sylatec.ibroker.fragment.FragmentSetPassword;
import com.sylatec.ibroker.fragment.FragmentSettingChatList;
import com.sylatec.ibroker.fragment.FragmentSexChange;
import com.sylatec.ibroker.fragment.FragmentSignIn;
import com.sylatec.ibroker.fragment.FragmentSignature;
import com.sylatec.ibroker.fragment.FragmentStar;
import com.sylatec.ibroker.fragment.FragmentTypefaceSet;
import com.sylatec.ibroker.fragment.FragmentUserInfo;
import com.sylatec.ibroker.fragment.FragmentUserInfoIconSetting;
import com.sylatec.ibroker.fragment.FragmentUserNotSeeHim;
import com.sylatec.ibroker.fragment.FragmentUserNotSeeMe;
import com.sylatec.ibroker.fragment.FragmentWelcome;
import com.sylatec.ibroker.fragment.MyFragment;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.EstateCoupon;
import com.sylatec.ibroker.model.EstateDetails;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.model.NewFriend;
import com.sylatec.ibroker.model.PhoneContactUser;
import com.sylatec.ibroker.model.RealtyCustomer;
import com.sylatec.ibroker.model.UserDetails;
import com.jungly.gridpasswordview.GridPasswordView;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Keeps one field per screen. A field is null until its show method first runs; after a hide it is
 * either nulled or left pointing at the removed instance, depending on which hide method ran.
 * Public fields let other classes reach the live instance directly.
 */
public class ExtraViewsOperater {
	
	/**
	 * The manager every transaction in this class begins on; set once by the constructor.
	 */
	FragmentManager fm;
	/**
	 * Hosted in my_content rather than extra_view_content; see showFragmentSignin.
	 */
	FragmentSignIn fragmentSignIn; // 登录
	public FragmentMeWallet fragmentMeWallet;//我的钱包
	FragmentMeSave fragmentMeSave;
	FragmentPointMall fragmentPointMall;
	FragmentPointDraw fragmentPointDraw;//积分抽奖
	FragmentPointDrawInstructions fragmentPointDrawInstructions;//积分抽奖说明
	public FragmentMyCart fragmentMyCart;
	public FragmentMallMyOrder fragmentMallMyOrder;
	FragmentMallExchangeList fragmentMallExchangeList;
	public FragmentInputPasswordMallExchange fragmentInputPasswordMallExchange;
	public FragmentMallExchangeSuccess fragmentMallExchangeSuccess;
	FragmentMallLogistics fragmentMallLogistics;
	public FragmentMallEvaluate fragmentMallEvaluate;
	FragmentPicPreview fragmentPicPreview;
	FragmentSignature fragmentSignature;
	FragmentUserInfo fragmentUserInfo;
	
	FragmentNicknameSet fragmentNicknameSet;
	FragmentSexChange fragmentSexChange;
	FragmentQRCode fragmentQRCode;
	public FragmentAddress fragmentAddress;
	/**
	 * Holds the FragmentArea screen; showFragmentAara and hideFragmentArea work on it.
	 */
	FragmentArea fragmentEara;
	public FragmentAddressEdit fragmentAddressEdit;
	FragmentAccSct fragmentAccSct;
	FragmentTypefaceSet fragmentTypefaceSet;
	FragmentNewsSet fragmentNewsSet;
	FragmentFriendsterSet friendsterSet;
	public FragmentUserNotSeeHim fragmentUserNotSeeHim;
	public FragmentUserNotSeeMe fragmentUserNotSeeMe;
	FragmentDndSet fragmentDndSet;
	FragmentCommon fragmentCommon;
	public FragmentBlacklist fragmentBlacklist;
	FragmentAbout fragmentAbout;
	/**
	 * Shared by both showFragmentSafePay overloads, which add it to different containers;
	 * whichever overload adds it first blocks the other until hideFragmentSafePay removes it and
	 * nulls the field.
	 */
	public FragmentSafePay fragmentSafePay;
	FragmentPrivacy fragmentPrivacy;
	public FragmentEstateAdvertising fragmentEstateAdvertising;
	public FragmentEstatePics fragmentEstatePics;
	FragmentEstatePay fragmentEstatePay;
	FragmentEstatesSaved fragmentEstatesSaved;
	FragmentEstateAppraiseCreate fragmentEstateAppraiseCreate;
	FragmentEstateAppraises fragmentEstateAppraises;
	public FragmentEstate fragmentEstate;
	FragmentUserInfoIconSetting fragmentUserInfoIconSetting;
	public FragmentScanPay fragmentScanPay;
	/**
	 * Added into exchange_point_content rather than extra_view_content, and given its password
	 * listener only when a new instance is created.
	 */
	FragmentInputPassword_PointExchange fragmentInputPassword_pointExchange;
	public FragmentPointExchange fragmentPointExchange;
	FragmentPointExchangeSuccess fragmentPointExchangeSuccess;
	
	FragmentOprationSuccess fragmentOprationSuccess;
	FragmentSearchFriendResult fragmentSearchFriendResult;
	FragmentMallImageTextDetail fragmentMallImageTextDetail;
	FragmentWelcome fragmentWelcome;
	FragmentAboutPicture fragmentAboutPicture;
	FragmentActivitiesCollect fragmentActivitiesCollect;
	FragmentMallSearch fragmentMallSearch;
	public FragmentMyCustomerCoupon fragmentMyCustomerCoupon;
	FragmentMyBuyHouseGift fragmentMyBuyHouseGift;
	FragmentMessageCenter fragmentMessageCenter;
	public FragmentChatList fragmentChatList;
	public FragmentMyWallet fragmentMyWallet;
	
	public FragmentMyCoupon fragmentMyCoupon;
	FragmentActivitiesDetail fragmentActivitiesDetail;
	FragmentActivitiesRaise fragmentActivitiesRaise;
	FragmentAddToFriend fragmentAddToFriend;
	public FragmentNewFriends fragmentNewFriends;
	public FragmentContacts fragmentContacts;

	FragmentLoginOut fragmentLoginOut;

	FragmentDetaileInformationNotFriend fragmentDetaileInformationNotFriend;

    public FragmentCreateGroupChat fragmentCreateGroupChat;
    /**
     * Created by loadMap in main_map with the tag Map and never removed by this class;
     * driverOrderReceived, driverOrderCanceled and the snapshot methods call it directly, so
     * loadMap must run before any of them.
     */
    public FragmentMap fragmentMap;//地图

	public FragmentSearchEstate fragmentSearchEstate;
    public FragmentDriver fragmentDriver;
	public FragmentNearbyUsers fragmentNearbyUsers;
	public FragmentNearbyUser fragmentNearbyUser;
	FragmentChosePicture fragmentChosePicture;

	public FragmentOpenGroup fragmentOpenGroup;
	/**
	 * The one screen toggled with hide and show instead of remove and add, so its instance and
	 * view survive between openings.
	 */
	FragmentChatStageSet fragmentChatStageSet;
	
	FragmentBrokerCenter fragmentBrokerCenter;
	FragmentBrokerEstateList fragmentBrokerEstateList;
	FragmentBrokerEstate fragmentBrokerEstate;
	FragmentClient fragmentClient;
	FragmentBrokerOrder fragmentBrokerOrder;
	FragmentBrokerAddRealty fragmentBrokerAddRealty;
	FragmentCouponBuyHouseAgreement fragmentCouponBuyHouseAgreement;
	FragmentGetCoupon fragmentGetCoupon;
	public FragmentSettingChatList fragmentSettingChatList;
	public FragmentRetrievalResult fragmentRetrievalResult;
	FragmentEstatePaySuccess fragmentEstatePaySuccess;

	public FragmentMyGroupChat fragmentMyGroupChat;
	FragmentCreateGroupNameAndDesc fragmentCreateGroupNameAndDesc;
	FragmentCompleteOrders fragmentCompleteOrders;

	FragmentPointMallDetail fragmentPointMallDetail;
	FragmentMyPoint fragmentMyPoint;
	public FragmentDetailInformation fragmentDetailInformation;
	FragmentClipImage fragmentClipImage;//剪切图片

	View extraViewsContent;
	FragmentFunction fragmentFunction;
	FragmentMass fragmentMass;
	FragmentLanguageSet fragmentLanguageSet;
	FragmentChooseCity fragmentChooseCity;
	FragmentChooseProvince fragmentChooseProvince;
	FragmentChooseDistrict fragmentChooseDistrict;
	FragmentRegistRealtyBroker fragmentRegistRealtyBroker;
	FragmentAboutFunction fragmentAboutFunction;
	FragmentAboutNotice fragmentAboutNotice;
	FragmentAboutDisclaimer fragmentAboutDisclaimer;
	FragmentEstateSearch fragmentEstateSearch;
	FragmentRegistDriver fragmentRegistDriver;
	FragmentPointMallDetailWaterfall fragmentPointMallDetailWaterfall;
	FragmentOutCash fragmentOutCash;
	public FragmentSetPassword fragmentSetPassword;
	FragmentStar fragmentStar;
	FragmentCalculator fragmentCalculator;
	FragmentPhoneContact fragmentPhoneContact;
	FragmentHelloPage fragmentHelloPage;
	FragmentMoreComment fragmentMoreComment;

    /**
     * 是否显隐：显示
     * @param fragment:fragment
     */
    public boolean isFragmentShown(Fragment fragment){
    	// A fragment counts as shown once it is added to the manager, whether or not it is hidden.
    	// For example, null gives false and an added but hidden instance gives true, which is why
    	// showFragmentChatStageSet also checks isHidden.
    	return fragment != null && fragment.isAdded();
    }
    
    /**
     * 是否显隐：隐藏
     * @param fragment:fragment
     */
    public boolean isFragmentHiden(Fragment fragment){
    	// The exact negation of isFragmentShown: true for null or for an instance not currently
    	// added, so hide methods that test it do nothing when the screen was never created or is
    	// already removed.
    	return fragment == null || fragment.isAdded() == false;
    }
    
    /**
     * Every fragment in this manager must extend MyFragment, because onKeyBack casts each entry to
     * that type.
     */
    public ExtraViewsOperater(FragmentManager fm,View extraViewsContent) {
    	this.fm = fm;
    	this.extraViewsContent = extraViewsContent;
	}

	/**
	 * Returns true when a visible fragment with no tag has taken the back key, otherwise false.
	 * Each visible fragment the walk reaches gets its own onKeyBack call before its tag is
	 * checked.
	 */
	boolean onKeyBack(){
    // Never reassigned, so every path that leaves the loop reaches the final return with false.
    boolean ret = false;
	//遍历找出topFragment，没有活动的Fragment则返回主页，如果是首页则向系统发送Back消息
	List<Fragment> fragments = fm.getFragments();
	// Walks from the last entry down. Example: with entries [map tagged Map, untagged screen],
	// both visible, the untagged screen handles the key and the result is true; with only the map
	// visible, the map's onKeyBack runs, the loop breaks on Map and the result is false.
	for (int i = fragments.size() - 1 ; i >= 0 ; i--) { 
	// A cast of an entry that is not a MyFragment throws ClassCastException; casting a null entry
	// succeeds, and the null check on the next line catches it.
	MyFragment fragment = (MyFragment) fragments.get(i); 
	// Skips null slots and fragments that are not visible, so a hidden screen such as a hidden
	// FragmentChatStageSet is passed over.
	if (fragment != null && fragment.isVisible()) {
		fragment.onKeyBack();
		// Screens added by the show methods here carry no tag, so the first visible one ends the
		// search with true.
		if (fragment.getTag() == null) {
			return true;//返回主页
		}else {
			// A Login or Map tag stops the walk after that fragment's own onKeyBack, giving false.
			// A visible fragment with any other tag falls through to the next lower entry.
			if (fragment.getTag().equals("Login")) {
				break;
			}
			if (fragment.getTag().equals("Map")) {
				break;
				}
		}
	}
}
	return ret;
   }
 
    public void showFragmentEstate(Estate estate) {
        // Reuse only happens while the field is still set; hideFragmentEstate nulls it, so a show
        // after a hide builds a new FragmentEstate.
        if(!isFragmentShown(fragmentEstate)){
            FragmentTransaction ft = fm.beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit. No transaction in this
            // class goes on the back stack, so only the first two are ever played.
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            if (fragmentEstate == null) {
            	fragmentEstate = new FragmentEstate() ;
            }
            ft.add(R.id.extra_view_content, fragmentEstate);
            ft.commit();
            // commit only schedules the transaction, so loadData reaches the instance before it is
            // attached and before its view exists.
            fragmentEstate.loadData(estate);
        }
    }

    /**
     * Removes the estate screen with the slide-out and drops the reference, so the next
     * showFragmentEstate starts from a fresh instance.
     */
    public void hideFragmentEstate() {
        if(!isFragmentHiden(fragmentEstate)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            ft.remove(fragmentEstate);
            // Nulling before commit is harmless, because the transaction already holds the
            // instance it removes.
            fragmentEstate = null;
            ft.commit();
        }
    }
    /**
     * If the agreement screen is already attached, this does nothing, because adding the same
     * instance twice is rejected by the fragment manager.
     */
    public void showFragmentCouponBuyHouseAgreement() {
        if (isFragmentShown(fragmentCouponBuyHouseAgreement)) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
        // Created only when the field is null. hideFragmentCouponBuyHouseAgreement nulls it, so
        // each opening after a close gets a new instance.
        if (fragmentCouponBuyHouseAgreement == null) {
        	fragmentCouponBuyHouseAgreement = new FragmentCouponBuyHouseAgreement() ;
        }
        ft.add(R.id.extra_view_content, fragmentCouponBuyHouseAgreement);
        ft.commit();
    }
    
	/**
	 * Removes the same screen as hideFragmentBrokerAddRealty but with no custom animation, so it
	 * vanishes at once; both methods null the field.
	 */
	public void hideFragmentBroker() {
        if(!isFragmentHiden(fragmentBrokerAddRealty)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragmentBrokerAddRealty);
            fragmentBrokerAddRealty = null;
            ft.commit();
        }
    }
	    
    /**
     * Nulling the field here is what makes the next showFragmentCouponBuyHouseAgreement create a
     * new instance.
     */
    public void hideFragmentCouponBuyHouseAgreement() {
        if(!isFragmentHiden(fragmentCouponBuyHouseAgreement)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            ft.remove(fragmentCouponBuyHouseAgreement);
            fragmentCouponBuyHouseAgreement = null;
            ft.commit();
        }
    }    
    public void showFragmentEstateAdvertising(EstateDetails estateDetails) {
    	// The details go in through a setter before the add is committed, so the instance holds
    	// them before it is attached.
    	if(!isFragmentShown(fragmentEstateAdvertising)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
    		if(fragmentEstateAdvertising == null){
            fragmentEstateAdvertising = new FragmentEstateAdvertising();
    		}
    		fragmentEstateAdvertising.setEstateDetails(estateDetails);
    		ft.add(R.id.extra_view_content, fragmentEstateAdvertising);
    		ft.commit();
    	}
    }
    /**
     * Nulls the public field, so outside code that reads fragmentEstateAdvertising sees null once
     * the screen is closed.
     */
    public void hideFragmentEstateAdvertising() {
        if(!isFragmentHiden(fragmentEstateAdvertising)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            ft.remove(fragmentEstateAdvertising);
            fragmentEstateAdvertising = null;
            ft.commit();
        }
    }
    public void showFragmentEstatePics(EstateDetails estateDetails) {
    	if(!isFragmentShown(fragmentEstatePics)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
    		if(fragmentEstatePics == null){
    		fragmentEstatePics = new FragmentEstatePics();
    		}
    		// Same pattern as the advertising screen: the EstateDetails reach the instance through
    		// a setter before the add is scheduled.
    		fragmentEstatePics.setEstateDetails(estateDetails);
    		ft.add(R.id.extra_view_content, fragmentEstatePics);
    		ft.commit();
    	}
    }
    /**
     * Clears the public field on close, so the next showFragmentEstatePics constructs a new
     * instance.
     */
    public void hideFragmentEstatePics() {
        if(!isFragmentHiden(fragmentEstatePics)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            ft.remove(fragmentEstatePics);
            fragmentEstatePics = null;
            ft.commit();
        }
    }
    public void showFragmentEstatePay(EstateDetails estateDetails) {
    	// Writes the isFragmentShown test out inline; the condition is the same.
    	if(fragmentEstatePay == null||!fragmentEstatePay.isAdded()){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
    		if(fragmentEstatePay == null){
            fragmentEstatePay = new FragmentEstatePay();
    		}
    		ft.add(R.id.extra_view_content, fragmentEstatePay);
    		// loadData runs between add and commit, still before the transaction executes, so the
    		// instance has the estate before it is attached.
    		fragmentEstatePay.loadData(estateDetails);
    		ft.commit();
    	}
    }
    public void hideFragmentEstatePay() {
    	// The inline form of the isFragmentHiden negation: acts only on a non-null, added
    	// instance.
    	if(fragmentEstatePay!=null&&fragmentEstatePay.isAdded()){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
    		ft.remove(fragmentEstatePay);
    		fragmentEstatePay = null;
    		ft.commit();
    	}
    }
    
    /**
     * If the success screen is already attached, this does nothing. The ID reaches the fragment
     * through its arguments under the key "ID".
     */
    public void showFragmentEstatePaySuccess(String ID) {
		if (isFragmentShown(fragmentEstatePaySuccess)) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
		// Reuse needs a set field on an instance that is not added, which
		// hideFragmentEstatePaySuccess normally rules out by nulling the field.
		if (fragmentEstatePaySuccess == null) {
			fragmentEstatePaySuccess = new FragmentEstatePaySuccess();
		}
		// A new Bundle replaces any earlier arguments; a null ID is simply stored as a null string
		// under ID.
		Bundle bundle = new Bundle();
		bundle.putString("ID", ID);
		fragmentEstatePaySuccess.setArguments(bundle);
	    ft.add(R.id.extra_view_content, fragmentEstatePaySuccess);
		ft.commit();
    }
    /**
     * Has no added-check: it always begins and commits a transaction removing whatever
     * fragmentEstatePaySuccess holds, then nulls the field.
     */
    public void hideFragmentEstatePaySuccess() {
	    FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
	    ft.remove(fragmentEstatePaySuccess);
	    fragmentEstatePaySuccess = null;
		ft.commit();
    }

	public void showFragmentGetCoupon() {
		// Takes no inputs. The instance is created on first use and reused after each hide,
		// because hideFragmentGetCoupon keeps the reference.
		if(!isFragmentShown(fragmentGetCoupon)){
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
			if(fragmentGetCoupon == null){
				fragmentGetCoupon = new FragmentGetCoupon();
			}	
			ft.add(R.id.extra_view_content, fragmentGetCoupon);
			ft.commit();
		}
	}

	/**
	 * Removes without nulling, so the next showFragmentGetCoupon adds this same object again with
	 * its fields as they were.
	 */
	public void hideFragmentGetCoupon() {
        if(!isFragmentHiden(fragmentGetCoupon)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            ft.remove(fragmentGetCoupon);
            ft.commit();
        }
	}
    public void showFragmentEstateSaved() {
    	// No inputs are passed. hideFragmentEstateSaved nulls the field, so each opening after a
    	// close uses a new instance.
    	if(!isFragmentShown(fragmentEstatesSaved)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
    		if(fragmentEstatesSaved == null){
    		fragmentEstatesSaved = new FragmentEstatesSaved();
    		}
    		ft.add(R.id.extra_view_content, fragmentEstatesSaved);
    		ft.commit();
    	}
    }
    /**
     * Removes with the slide-out and nulls the field.
     */
    public void hideFragmentEstateSaved() {
    	if(!isFragmentHiden(fragmentEstatesSaved)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            ft.remove(fragmentEstatesSaved);
            fragmentEstatesSaved = null;
            ft.commit();
    	}
    }
    public void showFragmentEstateAppraiseCreate(EstateDetails estateDetails) {
    	if(!isFragmentShown(fragmentEstateAppraiseCreate)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
    		if(fragmentEstateAppraiseCreate == null){
    		fragmentEstateAppraiseCreate = new FragmentEstateAppraiseCreate();
    		}
    		// setEstateDetails runs on every show, so a reused instance, which
    		// hideFragmentEstateAppraiseCreate leaves in the field, gets the current estate before
    		// it is added again.
    		fragmentEstateAppraiseCreate.setEstateDetails(estateDetails);
    		ft.add(R.id.extra_view_content, fragmentEstateAppraiseCreate);
    		ft.commit();
    	}
    }
    /**
     * Keeps the reference after removal, unlike hideFragmentEstateAppraises, so the instance's
     * fields still hold their values at the next show.
     */
    public void hideFragmentEstateAppraiseCreate() {
        if(!isFragmentHiden(fragmentEstateAppraiseCreate)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            ft.remove(fragmentEstateAppraiseCreate);
            ft.commit();
        }
    }
    public void showFragmentEstateAppraises(EstateDetails estateDetails) {
    	if(!isFragmentShown(fragmentEstateAppraises)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
    		if(fragmentEstateAppraises == null){
    		fragmentEstateAppraises = new FragmentEstateAppraises();
    		}
    		// The details are handed over before the add; because the hide nulls the field, the
    		// receiving instance is normally a new one.
    		fragmentEstateAppraises.setEstateDetails(estateDetails);
    		ft.add(R.id.extra_view_content, fragmentEstateAppraises);
    		ft.commit();
    	}
    }
    /**
     * Removes the appraisal list and nulls its field.
     */
    public void hideFragmentEstateAppraises() {
        if(!isFragmentHiden(fragmentEstateAppraises)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out) ;
            ft.remove(fragmentEstateAppraises);
            fragmentEstateAppraises = null;
            ft.commit();
        }
    }
    public void showFragmentUserInfo(Bitmap mIcon, String name) {
        if (!isFragmentShown(fragmentUserInfo)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentUserInfo == null) {
                fragmentUserInfo = new FragmentUserInfo();
            }
            // The icon travels as JPEG bytes at quality 100, the top of the 0 to 100 scale, under
            // mIcon, with the name under name. A null mIcon throws NullPointerException at
            // compress, before anything is added.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mIcon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] datas = baos.toByteArray();
            Bundle bundle = new Bundle();
            bundle.putByteArray("mIcon", datas);
            bundle.putString("name", name);
            fragmentUserInfo.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentUserInfo);
            ft.commit();
        }
    }
    /**
     * Keeps the instance, so setUserInfoIcon, setUserInfoNickname and the other forwarding methods
     * still reach the same object after the screen is closed and reopened.
     */
    public void hideFragmentUserInfo() {
        if (!isFragmentHiden(fragmentUserInfo)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentUserInfo);
            ft.commit();
        }
    }
    /**
     * Forwards straight to the held FragmentUserInfo; throws NullPointerException if
     * showFragmentUserInfo has never run, because the field is then null.
     */
    public void setUserInfoIcon(Bitmap bitmap){
    	fragmentUserInfo.setUserInfoIcon(bitmap);
    }
    /**
     * Same forwarding as setUserInfoIcon, and the same need for a prior showFragmentUserInfo.
     */
    public void setUserInfoNickname(String string){
    	fragmentUserInfo.setUserInfoNickname(string);
    	
    }
    /**
     * Forwards the area text to FragmentUserInfo; works only once that screen has been created.
     */
    public void setUserInfoAreaTxt(String string) {
    	fragmentUserInfo.setUserInfoAreaTxt(string);
    }
    //nickname
    public void showFragmentNicknameSet(String name) {
        // Passes the current name under nameset. The field is not nulled on hide, so later shows
        // add the same instance again with a new arguments Bundle.
        if (!isFragmentShown(fragmentNicknameSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentNicknameSet == null) {
                fragmentNicknameSet = new FragmentNicknameSet();
            }
            Bundle bundle = new Bundle();
            bundle.putString("nameset", name);
            fragmentNicknameSet.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentNicknameSet);
            ft.commit();
        }
    }
    /**
     * Removes the nickname screen but keeps the reference for reuse.
     */
    public void hideFragmentNicknameSet() {
        if (!isFragmentHiden(fragmentNicknameSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentNicknameSet);
            ft.commit();
        }
    }
    //二维码
    public void showFragmentQRCode(Bitmap bitmap) {
        if (!isFragmentShown(fragmentQRCode)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentQRCode == null) {
                fragmentQRCode = new FragmentQRCode();
            }
            // The same byte transfer as the user-info icon, stored under bigIcon; a null bitmap
            // throws before the add.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bigIconByte = baos.toByteArray();
            Bundle bundle = new Bundle();
            bundle.putByteArray("bigIcon", bigIconByte);
            fragmentQRCode.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentQRCode);
            ft.commit();
        }
    }

    /**
     * Removes FragmentQRCode and keeps the field.
     */
    public void hideFragmentQRCode() {
        if (!isFragmentHiden(fragmentQRCode)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentQRCode);
            ft.commit();
        }
    }
  //收货地址
    public void showFragmentAddress(int type) {
        if (!isFragmentShown(fragmentAddress)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAddress == null) {
                fragmentAddress = new FragmentAddress();
            }
            // type is stored as an int under type; FragmentAddress reads it.
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            fragmentAddress.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentAddress);
            ft.commit();
        }
    }

    /**
     * Nulling the field means setAddressChangedData only works while the address screen is open.
     */
    public void hideFragmentAddress() {
        if (!isFragmentHiden(fragmentAddress)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAddress);
            fragmentAddress = null;
            ft.commit();
        }
    }

    /**
     * Asks the open FragmentAddress to reload through requestGetAddress; throws
     * NullPointerException before the first show or after hideFragmentAddress has cleared the
     * field.
     */
    public void setAddressChangedData() {
        fragmentAddress.requestGetAddress();
    }
    
  //收货地址信息编辑(新建)
    public void showFragmentAddressEdit() {
        if (!isFragmentShown(fragmentAddressEdit)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAddressEdit == null) {
                fragmentAddressEdit = new FragmentAddressEdit();
            }
            Bundle bundle = new Bundle();
            // Stores type 2 and no position. That is the difference from
            // showFragmentAddressEdit(int), which stores type 1 plus a position.
            bundle.putInt("type", 2);
            fragmentAddressEdit.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentAddressEdit);
            ft.commit();
        }
    }
    
	  //收货地址编辑(修改)
    public void showFragmentAddressEdit(int position) {
        // Both overloads share fragmentAddressEdit, so while one has the screen added, the other
        // does nothing until hideFragmentAddressEdit removes it and nulls the field.
        if (!isFragmentShown(fragmentAddressEdit)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAddressEdit == null) {
                fragmentAddressEdit = new FragmentAddressEdit();
            }
            Bundle bundle = new Bundle();
            // type 1 goes with the position; for example, a call with 2 stores type 1 and position
            // 2 in the Bundle.
            bundle.putInt("type", 1);
            bundle.putInt("position", position);
            fragmentAddressEdit.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentAddressEdit);
            ft.commit();
        }
    }

    /**
     * Nulls the field, which limits setPositions and setEaraChange to the time the edit screen is
     * open.
     */
    public void hideFragmentAddressEdit() {
        if (!isFragmentHiden(fragmentAddressEdit)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAddressEdit);
            fragmentAddressEdit = null;
            ft.commit();
        }
    }
    
    /**
     * Forwards the three picked indexes to the open FragmentAddressEdit; valid only between its
     * show and hide, because the hide nulls the field.
     */
    public void setPositions(int provincePosition,
			int cityPosition, int districtPosition) {
    	fragmentAddressEdit.setPositions(provincePosition,cityPosition,districtPosition);
	}
	/**
	 * Forwards to FragmentAddressEdit with the same precondition as setPositions.
	 */
	public void setEaraChange() {
		
		fragmentAddressEdit.setEaraChange();
		
    }
	public void showFragmentAara() {
		
			// Adds FragmentArea into extra_view_content; the field survives hideFragmentArea, so
			// the picker is reused.
			if (!isFragmentShown(fragmentEara)) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
						R.anim.view_right_in, R.anim.view_right_out);
				if (fragmentEara == null) {
					fragmentEara = new FragmentArea();
				}
				ft.add(R.id.extra_view_content, fragmentEara);
				ft.commit();
			}
		
	}
	/**
	 * Removes FragmentArea with the slide-out and keeps the reference.
	 */
	public void hideFragmentArea() {
        if (!isFragmentHiden(fragmentEara)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentEara);
            ft.commit();
        }
    }
	
    //专属签名
    public void showFragmentSignature(String signature) {
        if (!isFragmentShown(fragmentSignature)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentSignature == null) {
                fragmentSignature = new FragmentSignature();
            }
            Bundle bundle = new Bundle();
            // The current signature is passed under signature.
            bundle.putString("signature", signature);
            fragmentSignature.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentSignature);
            ft.commit();
        }
    }

    /**
     * Removes FragmentSignature and keeps the instance for the next show.
     */
    public void hideFragmentSignature() {
        if (!isFragmentHiden(fragmentSignature)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentSignature);
            ft.commit();
        }
    }
    
    /**
     * Targets fragmentUserInfo, not the signature screen, so FragmentUserInfo must have been shown
     * at least once.
     */
    public void setUserInfoSignature(String string) {
    	fragmentUserInfo.setUserInfoSignature(string);
    }
    
    
   //账号与安全
    public void showFragmentAccSct() {
        // Adds FragmentAccSct with no inputs; hideFragmentAccSct leaves the field set, so the same
        // instance comes back each time.
        if (!isFragmentShown(fragmentAccSct)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAccSct == null) {
                fragmentAccSct = new FragmentAccSct();
            }
            ft.add(R.id.extra_view_content, fragmentAccSct);
            ft.commit();
        }
    }

    /**
     * Removes FragmentAccSct and keeps the reference.
     */
    public void hideFragmentAccSct() {
        if (!isFragmentHiden(fragmentAccSct)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAccSct);
            ft.commit();
        }
    }
   //新消息通知
    public void showFragmentNewsSet() {
        // Adds FragmentNewsSet with no inputs, reusing the instance kept by earlier hides.
        if (!isFragmentShown(fragmentNewsSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentNewsSet == null) {
                fragmentNewsSet = new FragmentNewsSet();
            }
            ft.add(R.id.extra_view_content, fragmentNewsSet);
            ft.commit();
        }
    }

    /**
     * Removes FragmentNewsSet; the field stays set.
     */
    public void hideFragmentNewsSet() {
        if (!isFragmentHiden(fragmentNewsSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentNewsSet);
            ft.commit();
        }
    }
    
    
    public void showFragmentDndSet() {
        // Adds FragmentDndSet; created once, then reused after each close.
        if (!isFragmentShown(fragmentDndSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentDndSet == null) {
                fragmentDndSet = new FragmentDndSet();
            }
            ft.add(R.id.extra_view_content, fragmentDndSet);
            ft.commit();
        }
    }

    /**
     * Removes FragmentDndSet with the slide-out; the field is not cleared.
     */
    public void hideFragmenDndSet() {
        if (!isFragmentHiden(fragmentDndSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentDndSet);
            ft.commit();
        }
    } 
    
    //通用
    public void showFragmentCommon() {
        // Adds FragmentCommon with no inputs and reuses it across openings.
        if (!isFragmentShown(fragmentCommon)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentCommon == null) {
                fragmentCommon = new FragmentCommon();
            }
            ft.add(R.id.extra_view_content, fragmentCommon);
            ft.commit();
        }
    }
    /**
     * Removes FragmentCommon and keeps the reference.
     */
    public void hideFragmentCommon() {
        if (!isFragmentHiden(fragmentCommon)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentCommon);
            ft.commit();
        }
    }
    
    
    //聊天-语言设置
    public void showFragmentLanguageSet() {
        // Adds FragmentLanguageSet, creating it only the first time.
        if (!isFragmentShown(fragmentLanguageSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentLanguageSet == null) {
                fragmentLanguageSet = new FragmentLanguageSet();
            }
            ft.add(R.id.extra_view_content, fragmentLanguageSet);
            ft.commit();
        }
    } 
    /**
     * Removes FragmentLanguageSet; the instance is kept for the next show.
     */
    public void hideFragmentLanguageSet() {
        if (!isFragmentHiden(fragmentLanguageSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentLanguageSet);
            ft.commit();
        }
    }
    
    
    //字体大小
    public void showFragmentTypefaceSet() {
        // Adds FragmentTypefaceSet, reusing the kept instance after a close.
        if (!isFragmentShown(fragmentTypefaceSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentTypefaceSet == null) {
                fragmentTypefaceSet = new FragmentTypefaceSet();
            }
            ft.add(R.id.extra_view_content, fragmentTypefaceSet);
            ft.commit();
        }
    }

    /**
     * Removes FragmentTypefaceSet without clearing its field.
     */
    public void hideFragmentTypefaceSet() {
        if (!isFragmentHiden(fragmentTypefaceSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentTypefaceSet);
            ft.commit();
        }
    }
    
    //功能
    public void showFragmentFunction() {
        // Adds FragmentFunction, created on first use.
        if (!isFragmentShown(fragmentFunction)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentFunction == null) {
                fragmentFunction = new FragmentFunction();
            }
            ft.add(R.id.extra_view_content, fragmentFunction);
            ft.commit();
        }
    }

    /**
     * Removes FragmentFunction and keeps the reference.
     */
    public void hideFragmentFunction() {
        if (!isFragmentHiden(fragmentFunction)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentFunction);
            ft.commit();
        }
    }
    
    //群组
    public void showFragmentMass() {
        // Adds FragmentMass, created on first use and then reused.
        if (!isFragmentShown(fragmentMass)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentMass == null) {
                fragmentMass = new FragmentMass();
            }
            ft.add(R.id.extra_view_content, fragmentMass);
            ft.commit();
        }
    }

    /**
     * Removes FragmentMass; the field stays set.
     */
    public void hideFragmentMass() {
        if (!isFragmentHiden(fragmentMass)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentMass);
            ft.commit();
        }
    }
    
    //朋友圈隐私
    public void showFragmentFriendsterSet() {
        // The field here is named friendsterSet; it is created once and reused across openings.
        if (!isFragmentShown(friendsterSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (friendsterSet == null) {
            	friendsterSet = new FragmentFriendsterSet();
            }
            ft.add(R.id.extra_view_content, friendsterSet);
            ft.commit();
        }
    }

    /**
     * Removes the FragmentFriendsterSet instance and keeps the reference.
     */
    public void hideFragmentFriendsterSet() {
        if (!isFragmentHiden(friendsterSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(friendsterSet);
            ft.commit();
        }
    }
    //朋友圈黑名单
    public void showFragmentBlacklist() {
        // Adds FragmentBlacklist, which is public, so other classes can reach the open list
        // through this field.
        if (!isFragmentShown(fragmentBlacklist)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentBlacklist == null) {
            	fragmentBlacklist = new FragmentBlacklist();
            }
            ft.add(R.id.extra_view_content, fragmentBlacklist);
            ft.commit();
        }
    }

    /**
     * Removes FragmentBlacklist without nulling, so the public field keeps pointing at the removed
     * instance.
     */
    public void hideFragmentBlacklist() {
        if (!isFragmentHiden(fragmentBlacklist)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentBlacklist);
            ft.commit();
        }
    }
    
    //隐私
    public void showFragmentPrivacy() {
        // Adds FragmentPrivacy, reused across openings.
        if (!isFragmentShown(fragmentPrivacy)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentPrivacy == null) {
            	fragmentPrivacy = new FragmentPrivacy();
            }
            ft.add(R.id.extra_view_content, fragmentPrivacy);
            ft.commit();
        }
    }
    /**
     * Removes FragmentPrivacy and keeps the field.
     */
    public void hideFragmentPrivacy() {
        if (!isFragmentHiden(fragmentPrivacy)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentPrivacy);
            ft.commit();
        }
    }
    public void showFragmentNotSeehim() {
        // Adds FragmentUserNotSeeHim; because its hide nulls the field, each opening after a close
        // is a new instance.
        if (!isFragmentShown(fragmentUserNotSeeHim)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentUserNotSeeHim == null) {
            	fragmentUserNotSeeHim = new FragmentUserNotSeeHim();
            }
            ft.add(R.id.extra_view_content, fragmentUserNotSeeHim);
            ft.commit();
        }
    }

    /**
     * Removes the screen and clears the public field.
     */
    public void hideFragmentUserNotSeeHim() {
        if (!isFragmentHiden(fragmentUserNotSeeHim)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentUserNotSeeHim);		
            fragmentUserNotSeeHim = null;
            ft.commit();
        }
    }
    
    /**
     * Adds FragmentUserNotSeeMe; the matching close is hideFragmentFriendsterVisitBlacklist.
     */
    public void showFragmentNotSeeMe() {
        if (!isFragmentShown(fragmentUserNotSeeMe)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentUserNotSeeMe == null) {
            	fragmentUserNotSeeMe = new FragmentUserNotSeeMe();
            }
            ft.add(R.id.extra_view_content, fragmentUserNotSeeMe);
            ft.commit();
        }
    }

    /**
     * Closes the screen opened by showFragmentNotSeeMe and nulls fragmentUserNotSeeMe.
     */
    public void hideFragmentFriendsterVisitBlacklist() {
        if (!isFragmentHiden(fragmentUserNotSeeMe)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentUserNotSeeMe);
            fragmentUserNotSeeMe = null;
            ft.commit();
        }
    }
    public void showFragmentChatStageSet() {
        // Runs when the screen was never added or is added but hidden. First call: the field is
        // null, so a new instance is added. After hideFragmentChatStageSet, isFragmentShown is
        // still true but isHidden is true, so this branch runs again.
        if (!isFragmentShown(fragmentChatStageSet) || fragmentChatStageSet.isHidden()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            // A non-null field here means the instance was added earlier and only hidden, so it is
            // shown again rather than added a second time.
            if (fragmentChatStageSet != null) {
                ft.show(fragmentChatStageSet);
            } else {
                fragmentChatStageSet = new FragmentChatStageSet();
                ft.add(R.id.extra_view_content, fragmentChatStageSet);
            }
            ft.commit();
        }
    }

    /**
     * Uses hide, which keeps the fragment added with its view and state; isFragmentHiden therefore
     * stays false afterwards, and a second call hides an already hidden fragment.
     */
    public void hideFragmentChatStageSet() {
        if (!isFragmentHiden(fragmentChatStageSet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.hide(fragmentChatStageSet);
            ft.commit();
        }
    }
        
    public void showFragmentBrokerCenter() {
        // Adds FragmentBrokerCenter; its hide nulls the field, so a new instance is built each
        // time it is opened after a close.
        if (!isFragmentShown(fragmentBrokerCenter)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentBrokerCenter == null) {
            	fragmentBrokerCenter = new FragmentBrokerCenter();
            }
            ft.add(R.id.extra_view_content, fragmentBrokerCenter);
            ft.commit();
        }
    }

    /**
     * The field is nulled after commit; the order makes no difference, because the transaction
     * already holds the instance.
     */
    public void hideFragmentBrokerCenter() {
        if (!isFragmentHiden(fragmentBrokerCenter)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentBrokerCenter);
            ft.commit();
            fragmentBrokerCenter = null;
        }
    }

    public void showFragmentBrokerEstateList() {
        // Adds FragmentBrokerEstateList; kept after a close, so the same instance is added again
        // later.
        if (!isFragmentShown(fragmentBrokerEstateList)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentBrokerEstateList == null) {
            	fragmentBrokerEstateList = new FragmentBrokerEstateList();
            }
            ft.add(R.id.extra_view_content, fragmentBrokerEstateList);
            ft.commit();
        }
    }

    /**
     * Keeps the reference, so setRealtyToList and setAdressDialog still reach the same object
     * after the list is closed.
     */
    public void hideFragmentBrokerEstateList() {
        if (!isFragmentHiden(fragmentBrokerEstateList)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentBrokerEstateList);
            ft.commit();
        }
    }	
  
	/**
	 * Forwards an EstateSetting to the list screen; throws NullPointerException until
	 * showFragmentBrokerEstateList has created it.
	 */
	public void setRealtyToList(EstateSetting estateSetting) {
    	fragmentBrokerEstateList.setRealtyToList(estateSetting);
	}

	/**
	 * Forwards to FragmentBrokerEstateList with the same requirement that it has been shown once.
	 */
	public void setAdressDialog() {
		fragmentBrokerEstateList.setAdressDialog();
	}
	
	    
	public void showFragmentBrokerEstate() {
        // Adds FragmentBrokerEstate and reuses it across openings.
        if (!isFragmentShown(fragmentBrokerEstate)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentBrokerEstate == null) {
            	fragmentBrokerEstate = new FragmentBrokerEstate();
            }
            ft.add(R.id.extra_view_content, fragmentBrokerEstate);
            ft.commit();
        }
    }

    /**
     * Removes FragmentBrokerEstate but leaves the field set for setRealtyInfo and reFreshCustomer.
     */
    public void hideFragmentBrokerEstate() {
        if (!isFragmentHiden(fragmentBrokerEstate)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentBrokerEstate);
            ft.commit();
        }
    }

	/**
	 * Forwards to FragmentBrokerEstate; requires showFragmentBrokerEstate to have created it.
	 */
	public void setRealtyInfo(EstateSetting estateSetting) {
        fragmentBrokerEstate.setRealtyInfo(estateSetting);
	}

	/**
	 * Forwards the refresh to FragmentBrokerEstate, with the same precondition.
	 */
	public void reFreshCustomer() {
		fragmentBrokerEstate.reFreshCustomer();
	}
	        
    public void showFragmentClient() {
        // Adds FragmentClient; its hide nulls the field, so each opening after a close starts new.
        if (!isFragmentShown(fragmentClient)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentClient == null) {
            	fragmentClient = new FragmentClient();
            }
            ft.add(R.id.extra_view_content, fragmentClient);
            ft.commit();
        }
    }
    /**
     * Nulling means setClientRealtyInfo and setCustomerInfo only work while FragmentClient is
     * open.
     */
    public void hideFragmentClient() {
        if (!isFragmentHiden(fragmentClient)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentClient);
            fragmentClient = null;
            ft.commit();
        }
    }
	/**
	 * Forwards to FragmentClient.setRealtyInfo; NullPointerException before showFragmentClient or
	 * after hideFragmentClient.
	 */
	public void setClientRealtyInfo(EstateSetting estateSetting) {
    	fragmentClient.setRealtyInfo(estateSetting);
	}

	/**
	 * Forwards the customer to the open FragmentClient, with the same window as
	 * setClientRealtyInfo.
	 */
	public void setCustomerInfo(RealtyCustomer realtyCustomer) {
    	fragmentClient.setCustomerInfo(realtyCustomer);
	}
	
	public void showFragmentBrokerOrder() {
        // Adds FragmentBrokerOrder and reuses it across openings.
        if (!isFragmentShown(fragmentBrokerOrder)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentBrokerOrder == null) {
            	fragmentBrokerOrder = new FragmentBrokerOrder();
            }
            ft.add(R.id.extra_view_content, fragmentBrokerOrder);
            ft.commit();
        }
    }
    /**
     * Removes FragmentBrokerOrder and keeps its field.
     */
    public void hideFragmentBrokerOrder() {
        if (!isFragmentHiden(fragmentBrokerOrder)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentBrokerOrder);
            ft.commit();
        }
    }
	/**
	 * Makes sure the driver screen is added, then asks the map to load the order and draw its
	 * route with the same order number; fragmentMap must already exist from loadMap.
	 */
	public void driverOrderReceived(String orderNum) {
		showFragmentDriver();
		fragmentMap.getOrderInfo(orderNum);
		fragmentMap.showDrivePath(orderNum);
	}

	/**
	 * Makes sure the driver screen is added, puts it back into its working state, tells both the
	 * driver and map screens about the cancellation, clears the map markers and shows a short
	 * toast.
	 */
	public void driverOrderCanceled() {
		showFragmentDriver();
		// If FragmentDriver was only just created, its add is still only scheduled here, so these
		// calls reach it before it is attached.
		fragmentDriver.setDriverWorking();
		fragmentDriver.onPassengerCancelOrder();
		fragmentMap.onPassengerCancelOrder();
		fragmentMap.clearMarkers();
		// Uses the static MainActivity.instance as the toast context, so the activity must have
		// set it.
		Toast.makeText(MainActivity.instance, "客户已取消订单.", Toast.LENGTH_SHORT).show();
	}
		            
    public void showFragmentDriver() {
        // Adds FragmentDriver; the field is kept after a close, so driverOrderReceived and
        // driverOrderCanceled reuse the same object.
        if (!isFragmentShown(fragmentDriver)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentDriver == null) {
            	fragmentDriver = new FragmentDriver();
            }
            ft.add(R.id.extra_view_content, fragmentDriver);
            ft.commit();
        }
    }

    /**
     * Removes FragmentDriver without nulling, so the driver methods above still find the instance.
     */
    public void hideFragmentDriver() {
        if (!isFragmentHiden(fragmentDriver)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentDriver);
            ft.commit();
        }
    }
    
    public void showFragmentAbout() {
        // Adds FragmentAbout; its hide nulls the field, so every opening after a close is a new
        // instance.
        if (!isFragmentShown(fragmentAbout)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAbout == null) {
            	fragmentAbout = new FragmentAbout();
            }
            ft.add(R.id.extra_view_content, fragmentAbout);
            ft.commit();
        }
    }

    /**
     * Removes FragmentAbout and clears the field.
     */
    public void hideFragmentAbout() {
        if (!isFragmentHiden(fragmentAbout)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAbout);
            fragmentAbout = null;
            ft.commit();
        }
    }
    
    public void showFragmentWelcome() {
        // Adds FragmentWelcome, which is rebuilt after each close because the hide nulls it.
        if (!isFragmentShown(fragmentWelcome)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentWelcome == null) {
            	fragmentWelcome = new FragmentWelcome();
            }
            ft.add(R.id.extra_view_content, fragmentWelcome);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentWelcome and nulls the field.
     */
    public void hideFragmentWelcome() {
        if (!isFragmentHiden(fragmentWelcome)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentWelcome);
            fragmentWelcome = null;
            ft.commit();
        }
    }
    
    public void showFragmentLoginOut() {
        // Adds FragmentLoginOut, new on each opening after a close.
        if (!isFragmentShown(fragmentLoginOut)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentLoginOut == null) {
            	fragmentLoginOut = new FragmentLoginOut();
            }
            ft.add(R.id.extra_view_content, fragmentLoginOut);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentLoginOut and clears the reference.
     */
    public void hideFragmentLoginOut() {
        if (!isFragmentHiden(fragmentLoginOut)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentLoginOut);
            fragmentLoginOut = null;
            ft.commit();
        }
    }
    
    /**
     * Closing the sign-in screen is all this success handling does.
     */
    public void doSignInSuccess() {
        hideFragmentSignin();
    }

    public void showFragmentSignin() {
        if (!isFragmentShown(fragmentSignIn)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentSignIn == null) {
            	fragmentSignIn = new FragmentSignIn();
            }
            // Goes into my_content rather than extra_view_content, so it sits in a different
            // container from the other screens here.
            ft.add(R.id.my_content, fragmentSignIn);
            ft.commit();
        }
    }

    /**
     * Removes the sign-in screen and nulls the field, so the next showFragmentSignin starts from a
     * new FragmentSignIn.
     */
    public void hideFragmentSignin() {
        if (!isFragmentHiden(fragmentSignIn)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentSignIn);
            fragmentSignIn = null;
            ft.commit();
        }
    }
    
    public void loadMap(){
		// No animation and no added-check: an existing map is shown, otherwise a new one is added
		// in main_map.
		FragmentTransaction ft = fm.beginTransaction();
        if (fragmentMap != null) {
            ft.show(fragmentMap);
        } else {
        	fragmentMap = new FragmentMap();
            // onKeyBack stops its walk at the fragment with this Map tag.
            ft.add(R.id.main_map, fragmentMap, "Map");
        }
        ft.commit();
    }

	public void showFragmentNearbyUsers(List<UserDetails> users) {
        // The users are handed over only when an instance is created. Because
        // hideFragmentNearbyUsers nulls the field, every opening after a close takes the new list,
        // while a call made while the screen is already added ignores its argument.
        if (fragmentNearbyUsers==null||!fragmentNearbyUsers.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
            		R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentNearbyUsers == null) {
            	fragmentNearbyUsers = new FragmentNearbyUsers();
            	fragmentNearbyUsers.setData(users);
            }
            ft.add(R.id.extra_view_content, fragmentNearbyUsers);
            ft.commit();
        }
    }
    /**
     * Removes FragmentNearbyUsers and nulls the field, so the next show hands a fresh list to a
     * new instance.
     */
    public void hideFragmentNearbyUsers() {
        if (fragmentNearbyUsers!=null&&fragmentNearbyUsers.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
            		R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentNearbyUsers);
            fragmentNearbyUsers = null;
            ft.commit();
        }
    }    
    
    
	public void showFragmentNearbyUser(UserDetails user) {
        // The user goes to an instance only when it is created; the same rules apply as for
        // showFragmentNearbyUsers.
        if (fragmentNearbyUser==null||!fragmentNearbyUser.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
            		R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentNearbyUser == null) {
            	fragmentNearbyUser = new FragmentNearbyUser();
            	fragmentNearbyUser.setData(user);
            }
            ft.add(R.id.extra_view_content, fragmentNearbyUser);
            ft.commit();
        }
    }
    /**
     * Removes FragmentNearbyUser and clears the field.
     */
    public void hideFragmentNearbyUser() {
        if (fragmentNearbyUser!=null&&fragmentNearbyUser.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
            		R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentNearbyUser);
            fragmentNearbyUser = null;
            ft.commit();
        }
    }
    public void showFragmentSearchEstate() {
        // Adds FragmentSearchEstate with no inputs; the inline test matches isFragmentShown.
        if (fragmentSearchEstate==null||!fragmentSearchEstate.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
            		R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentSearchEstate== null){
            	fragmentSearchEstate = new FragmentSearchEstate();
            }
            ft.add(R.id.extra_view_content, fragmentSearchEstate);
            ft.commit();
        }
    }
    /**
     * Removes FragmentSearchEstate and clears the public field.
     */
    public void hideFragmentSearchEstate() {
        if (fragmentSearchEstate!=null&&fragmentSearchEstate.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
            		R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentSearchEstate);
            fragmentSearchEstate = null;
            ft.commit();
        }
    }
    
    /**
     * Forwards to the map; requires loadMap to have created fragmentMap.
     */
    public void mapShowSnapShot(){
    	fragmentMap.showSnapShot();
    }
    /**
     * Forwards to the map with the same precondition as mapShowSnapShot.
     */
    public void mapHideSnapShot(){
    	fragmentMap.hideSnapShot();
    }
    
    public void showFragmentChatList() {
		// Adds FragmentChatList; its hide nulls the public field, so each opening after a close is
		// new.
		if (!isFragmentShown(fragmentChatList)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentChatList == null) {
				fragmentChatList = new FragmentChatList();
			}
			ft.add(R.id.extra_view_content, fragmentChatList);
			ft.commit();
		}
    }

	/**
	 * Removes the chat list and clears fragmentChatList.
	 */
	public void hideFragmentChatList() {
		if (!isFragmentHiden(fragmentChatList)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentChatList);
			fragmentChatList = null;
			ft.commit();
		}
	}
	
	public void showFragmentMyWallet() {
		// Adds FragmentMyWallet, reusing the instance kept by earlier hides.
		if (!isFragmentShown(fragmentMyWallet)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMyWallet == null) {
				fragmentMyWallet = new FragmentMyWallet();
			}
			ft.add(R.id.extra_view_content, fragmentMyWallet);
			ft.commit();
		}
	}
	
	/**
	 * Removes FragmentMyWallet without clearing the public field.
	 */
	public void hideFragmentMyWallet() {
		if (!isFragmentHiden(fragmentMyWallet)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMyWallet);
			ft.commit();
		}
	}
    
    public void showFragmentMyCoupon() {
		// Adds FragmentMyCoupon, reused across openings.
		if (!isFragmentShown(fragmentMyCoupon)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMyCoupon == null) {
				fragmentMyCoupon = new FragmentMyCoupon();
			}
			ft.add(R.id.extra_view_content, fragmentMyCoupon);
			ft.commit();
		}
	}
    /**
     * Removes FragmentMyCoupon and keeps the reference.
     */
    public void hideFragmentMyCoupon() {
		if (!isFragmentHiden(fragmentMyCoupon)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMyCoupon);
			ft.commit();
		}
	}
    public void showFragmentActivitiesRaise() {
        // Adds FragmentActivitiesRaise with no inputs; it is kept after close.
        if (!isFragmentShown(fragmentActivitiesRaise)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentActivitiesRaise == null) {
            	fragmentActivitiesRaise = new FragmentActivitiesRaise();
            }
            ft.add(R.id.extra_view_content, fragmentActivitiesRaise);
            ft.commit();
        }
    }
    /**
     * Removes FragmentActivitiesRaise without nulling it.
     */
    public void hideFragmentActivitiesRaise() {
        if (!isFragmentHiden(fragmentActivitiesRaise)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentActivitiesRaise);
            ft.commit();
        }
    }
    public void showFragmentActivitiesDetail(String activityId) {
        if (!isFragmentShown(fragmentActivitiesDetail)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentActivitiesDetail == null) {
            	fragmentActivitiesDetail = new FragmentActivitiesDetail();
            }
            // The activity id is passed as a string under activityId.
            Bundle bundle = new Bundle();
    		bundle.putString("activityId", activityId);
    		fragmentActivitiesDetail.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentActivitiesDetail);
            ft.commit();
        }
    }
    /**
     * Removes FragmentActivitiesDetail and keeps the instance, so the next show re-adds it with a
     * new Bundle.
     */
    public void hideFragmentActivitiesDetail() {
        if (!isFragmentHiden(fragmentActivitiesDetail)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentActivitiesDetail);
            ft.commit();
        }
    }
	public void showFragmentAddToFriend() {
        // Adds FragmentAddToFriend, reused across openings.
        if (!isFragmentShown(fragmentAddToFriend)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAddToFriend == null) {
            	fragmentAddToFriend = new FragmentAddToFriend();
            }
            ft.add(R.id.extra_view_content, fragmentAddToFriend);
            ft.commit();
        }
    }

    /**
     * Removes FragmentAddToFriend and keeps the reference.
     */
    public void hideFragmentAddToFriend() {
        if (!isFragmentHiden(fragmentAddToFriend)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAddToFriend);
            ft.commit();
        }
    }
    public void showFragmentSearchFriendResult(String toSearchFriend, int whereFrom) {
        if (fragmentSearchFriendResult==null||!fragmentSearchFriendResult.isAdded()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentSearchFriendResult == null) {
            	fragmentSearchFriendResult = new FragmentSearchFriendResult();
            }
            // Both setters run on every show, so a reused instance gets the current search text
            // and origin before it is added again.
            fragmentSearchFriendResult.setToSearchFriend(toSearchFriend);
            fragmentSearchFriendResult.setWhereFrom(whereFrom);
            ft.add(R.id.extra_view_content, fragmentSearchFriendResult);
            ft.commit();
        }
    }

    /**
     * Has no added-check and no nulling: it always commits a removal of the held instance, and the
     * next show adds that same object again.
     */
    public void hideFragmentSearchFriendResult() {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentSearchFriendResult);
            ft.commit();
    }
    public void showFragmentContacts() {
        // Adds FragmentContacts, public and reused across openings.
        if (!isFragmentShown(fragmentContacts)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentContacts == null) {
            	fragmentContacts = new FragmentContacts();
            }
            ft.add(R.id.extra_view_content, fragmentContacts);
            ft.commit();
        }
    }
    /**
     * Removes FragmentContacts and keeps the public field set.
     */
    public void hideFragmentContacts() {
        if (!isFragmentHiden(fragmentContacts)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentContacts);
            ft.commit();
        }
    }
    public void showFragmentNewFriends(List<NewFriend> newFriends) {
        if (!isFragmentShown(fragmentNewFriends)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentNewFriends == null) {
            	fragmentNewFriends = new FragmentNewFriends();
            }
            // The friend list is set on every show, so a reused instance gets the current list
            // before being added again.
            fragmentNewFriends.setNewFriends(newFriends);
            ft.add(R.id.extra_view_content, fragmentNewFriends);
            ft.commit();
        }
    }
    /**
     * Removes FragmentNewFriends and keeps the instance.
     */
    public void hideFragmentNewFriends() {
        if (!isFragmentHiden(fragmentNewFriends)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentNewFriends);
            ft.commit();
        }
    }
    public void showFragmentDetaileInformationNotFriend() {
        // Adds FragmentDetaileInformationNotFriend with no inputs, reused after each close.
        if (!isFragmentShown(fragmentDetaileInformationNotFriend)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentDetaileInformationNotFriend == null) {
            	fragmentDetaileInformationNotFriend = new FragmentDetaileInformationNotFriend();
            }
            ft.add(R.id.extra_view_content, fragmentDetaileInformationNotFriend);
            ft.commit();
        }
    }

    /**
     * Removes that screen and keeps its field.
     */
    public void hideFragmentDetaileInformationNotFriend() {
        if (!isFragmentHiden(fragmentDetaileInformationNotFriend)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentDetaileInformationNotFriend);
            ft.commit();
        }
    }

	public void showFragmentCreateGroupChat() {
        if (!isFragmentShown(fragmentCreateGroupChat)) {
            // Added with no custom animations, so it appears without the slide-in;
            // hideFragmentCreateGroupChat does animate its exit.
            FragmentTransaction ft = fm.beginTransaction();
            if (fragmentCreateGroupChat == null) {
            	fragmentCreateGroupChat = new FragmentCreateGroupChat();
            }
            ft.add(R.id.extra_view_content, fragmentCreateGroupChat);
            ft.commit();
        }
    }

    /**
     * Removes FragmentCreateGroupChat with the slide-out and clears the public field.
     */
    public void hideFragmentCreateGroupChat() {
        if (!isFragmentHiden(fragmentCreateGroupChat)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentCreateGroupChat);
            fragmentCreateGroupChat = null;
            ft.commit();
        }
    }
    
	public void showFragmentCreateGroupNameAndDesc() {
        // Adds FragmentCreateGroupNameAndDesc with the slide-in; it is kept after either hide.
        if (!isFragmentShown(fragmentCreateGroupNameAndDesc)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentCreateGroupNameAndDesc == null) {
            	fragmentCreateGroupNameAndDesc = new FragmentCreateGroupNameAndDesc();
            }
            ft.add(R.id.extra_view_content, fragmentCreateGroupNameAndDesc);
            ft.commit();
        }
    }

    /**
     * Removes with no custom animation; hideFragmentCreateGroupNameAndDescWithAnimation is the
     * sliding variant, and neither nulls the field.
     */
    public void hideFragmentCreateGroupNameAndDesc() {
        if (!isFragmentHiden(fragmentCreateGroupNameAndDesc)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragmentCreateGroupNameAndDesc);
            ft.commit();
        }
    }
    
    /**
     * The same removal with the slide-out played.
     */
    public void hideFragmentCreateGroupNameAndDescWithAnimation() {
        if (!isFragmentHiden(fragmentCreateGroupNameAndDesc)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentCreateGroupNameAndDesc);
            ft.commit();
        }
    }

	public void showFragmentMyGroupChat() {
        // Adds FragmentMyGroupChat, reused after each close.
        if (!isFragmentShown(fragmentMyGroupChat)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentMyGroupChat == null) {
            	fragmentMyGroupChat = new FragmentMyGroupChat();
            }
            ft.add(R.id.extra_view_content, fragmentMyGroupChat);
            ft.commit();
        }
    }

    /**
     * Removes FragmentMyGroupChat and keeps the public field set.
     */
    public void hideFragmentMyGroupChat() {
        if (!isFragmentHiden(fragmentMyGroupChat)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentMyGroupChat);
            ft.commit();
        }
    }
    
	public void showFragmentOpenGroup() {
        // Adds FragmentOpenGroup; its hide nulls the field, so each opening after a close is new.
        if (!isFragmentShown(fragmentOpenGroup)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentOpenGroup == null) {
            	fragmentOpenGroup = new FragmentOpenGroup();
            }
            ft.add(R.id.extra_view_content, fragmentOpenGroup);
            ft.commit();
        }
    }

    /**
     * Removes FragmentOpenGroup and clears the reference.
     */
    public void hideFragmentOpenGroup() {
        if (!isFragmentHiden(fragmentOpenGroup)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentOpenGroup);
            fragmentOpenGroup = null;
            ft.commit();
        }
    }
    
    public void showFragmentPictureChose() {
        // Adds FragmentChosePicture, built new after each close because its hide nulls the field.
        if (!isFragmentShown(fragmentChosePicture)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentChosePicture == null) {
            	fragmentChosePicture = new FragmentChosePicture();
            }
            ft.add(R.id.extra_view_content, fragmentChosePicture);
            ft.commit();
        }
    }

    /**
     * Removes the picture chooser and clears its field.
     */
    public void hideFragmentPictureChose() {
        if (!isFragmentHiden(fragmentChosePicture)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentChosePicture);
            fragmentChosePicture = null;
            ft.commit();
        }
    }
   
    
    public void showFragmentUserInfoIconSetting() {
        // Adds FragmentUserInfoIconSetting; both hide variants keep the instance.
        if (!isFragmentShown(fragmentUserInfoIconSetting)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentUserInfoIconSetting == null) {
            	fragmentUserInfoIconSetting = new FragmentUserInfoIconSetting();
            }
            ft.add(R.id.extra_view_content, fragmentUserInfoIconSetting);
            ft.commit();
        }
    }

    /**
     * Removes the icon setting screen with the slide-out.
     */
    public void hideFragmentUserInfoIconSetting() {
        if (!isFragmentHiden(fragmentUserInfoIconSetting)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentUserInfoIconSetting);
            ft.commit();
        }
    }
    
    /**
     * The same removal with no exit animation, so the screen leaves at once.
     */
    public void hideFragmentUserInfoIconSettingNoAnimation() {
        if (!isFragmentHiden(fragmentUserInfoIconSetting)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragmentUserInfoIconSetting);
            ft.commit();
        }
    }

	public void showFragmentClipImage(String imagePath) {
        if (!isFragmentShown(fragmentClipImage)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentClipImage == null) {
            	fragmentClipImage = new FragmentClipImage();
            }
            // The image path is stored as a string under key.
            Bundle bundle = new Bundle();
            bundle.putString("key", imagePath);
            fragmentClipImage.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentClipImage);
            ft.commit();
        }
    }

    /**
     * Removes FragmentClipImage and keeps the instance for reuse.
     */
    public void hideFragmentClipImage() {
        if (!isFragmentHiden(fragmentClipImage)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentClipImage);
            ft.commit();
        }
    }

	public void showFragmentPointMallDetail(int type, int position) {
        if (!isFragmentShown(fragmentPointMallDetail)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentPointMallDetail == null) {
            	fragmentPointMallDetail = new FragmentPointMallDetail();
            }
            // type and position both go into the Bundle as ints for FragmentPointMallDetail to
            // read.
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putInt("position", position);
            fragmentPointMallDetail.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentPointMallDetail);
            ft.commit();
        }
    }

    /**
     * Removes the detail screen and nulls its field.
     */
    public void hideFragmentPointMallDetail() {
        if (!isFragmentHiden(fragmentPointMallDetail)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentPointMallDetail);
            fragmentPointMallDetail = null;
            ft.commit();
        }
    }
	public void showFragmentMyPoint() {
		// Adds FragmentMyPoint, reused across openings.
		if (!isFragmentShown(fragmentMyPoint)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMyPoint == null) {
				fragmentMyPoint = new FragmentMyPoint();
			}
			ft.add(R.id.extra_view_content, fragmentMyPoint);
			ft.commit();
		}
	}

	/**
	 * Removes FragmentMyPoint and keeps the reference.
	 */
	public void hideFragmentMyPoint() {
		if (!isFragmentHiden(fragmentMyPoint)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMyPoint);
			ft.commit();
		}
	}
	
	public void showFragmentPointExchange() {
		// Adds FragmentPointExchange, public and reused after each close.
		if (!isFragmentShown(fragmentPointExchange)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentPointExchange == null) {
				fragmentPointExchange = new FragmentPointExchange();
			}
			ft.add(R.id.extra_view_content, fragmentPointExchange);
			ft.commit();
		}
	}

	/**
	 * Removes FragmentPointExchange without clearing the public field.
	 */
	public void hideFragmentPointExchange() {
		if (!isFragmentHiden(fragmentPointExchange)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentPointExchange);
			ft.commit();
		}
	}
	
    public void showFragmentSafePay(int whereFrom) {
        // This overload adds into extra_view_content; the three-argument overload uses
        // exchange_point_content.
        if (!isFragmentShown(fragmentSafePay)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentSafePay == null) {
                fragmentSafePay = new FragmentSafePay();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("whereFrom", whereFrom);
            fragmentSafePay.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentSafePay);
            ft.commit();
        }
    }
    
    /**
     * If the screen is already added, this overload only updates whereFrom in its arguments.
     * Otherwise it adds into exchange_point_content instead of the overlay
     * container. The phone number and coupon are only applied when a new instance is created. If
     * one already exists, only whereFrom is updated.
     */
    public void showFragmentSafePay(String salerPhone, EstateCoupon estateCoupon, int whereFrom) {
		if (isFragmentShown(fragmentSafePay)) {
			// Writes into the Bundle the instance already holds, so only code in the screen that
			// reads whereFrom after this call sees the new value.
			fragmentSafePay.getArguments().putInt("whereFrom", whereFrom);
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
				R.anim.view_right_in, R.anim.view_right_out);
		if (fragmentSafePay == null) {
			fragmentSafePay = new FragmentSafePay();
			fragmentSafePay.setSalerPhone(salerPhone);
			fragmentSafePay.setCoupon(estateCoupon);
		}    		
		Bundle bundle = new Bundle();
		bundle.putInt("whereFrom", whereFrom);
		fragmentSafePay.setArguments(bundle);
		ft.add(R.id.exchange_point_content, fragmentSafePay);      
		ft.commit();
    }	

	/**
	 * Removes FragmentSafePay and nulls the field after commit, which frees either overload to add
	 * a new instance.
	 */
	public void hideFragmentSafePay() {
		if (!isFragmentHiden(fragmentSafePay)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentSafePay);
			ft.commit();
	        fragmentSafePay = null;
		}
	}
	
	public void showFragmentScanPay(EstateCoupon estateCoupon, String salerPhone, int payType) {
	        // payType, coupon and phone are set only when an instance is created.
	        // hideFragmentScanPay nulls the field, so each opening after a close carries the
	        // values of the call that created it.
	        if (!isFragmentShown(fragmentScanPay)) {
	            FragmentTransaction ft = fm.beginTransaction();
	            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
	                    R.anim.view_right_in, R.anim.view_right_out);
	            if (fragmentScanPay == null) {
	                fragmentScanPay = new FragmentScanPay();
	                fragmentScanPay.setPayType(payType);
	                fragmentScanPay.setCoupon(estateCoupon);
	                fragmentScanPay.setSalerPhone(salerPhone);   
	            }
	            ft.add(R.id.extra_view_content, fragmentScanPay);
	            ft.commit();
	        }
	 }
		
	/**
	 * Removes FragmentScanPay and clears the public field after commit.
	 */
	public void hideFragmentScanPay() {
		if (!isFragmentHiden(fragmentScanPay)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentScanPay);
			ft.commit();
	        fragmentScanPay = null;
		}
	} 
	
	public void showFragmentInputPassword_PointExchange(int payType, GridPasswordView.OnPasswordChangedListener pwdListener) {
	        // No animation on show or hide. The listener is attached only to a newly created
	        // instance, while pay_type is written into a new Bundle on every show that passes the
	        // guard.
	        if (!isFragmentShown(fragmentInputPassword_pointExchange)) {
	            FragmentTransaction ft = fm.beginTransaction();
	            if (fragmentInputPassword_pointExchange == null) {
	            	fragmentInputPassword_pointExchange = new FragmentInputPassword_PointExchange();
	            	fragmentInputPassword_pointExchange.setOnPasswordChangedListener(pwdListener);
	            }
                Bundle bundle = new Bundle();
                bundle.putInt("pay_type", payType);
                fragmentInputPassword_pointExchange.setArguments(bundle);		
	            // Uses exchange_point_content, the same container as the three-argument
	            // showFragmentSafePay.
	            ft.add(R.id.exchange_point_content, fragmentInputPassword_pointExchange);
	            ft.commit();
	        }
	 }
	
	/**
	 * Removes the password screen with no animation and nulls the field, so the next show attaches
	 * the listener again to a new instance.
	 */
	public void hideFragmentInputPassword_PointExchange() {
		if (!isFragmentHiden(fragmentInputPassword_pointExchange)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragmentInputPassword_pointExchange);
			ft.commit();
	        fragmentInputPassword_pointExchange = null;
		}
	} 
	
	public void showFragmentPointExchangeSuccess() {
		// Adds FragmentPointExchangeSuccess, reused after each close.
		if (!isFragmentShown(fragmentPointExchangeSuccess)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentPointExchangeSuccess == null) {
				fragmentPointExchangeSuccess = new FragmentPointExchangeSuccess();
			}
			ft.add(R.id.extra_view_content, fragmentPointExchangeSuccess);
			ft.commit();
		}
	}

	/**
	 * Removes the success screen and keeps its field.
	 */
	public void hideFragmentPointExchangeSuccess() {
		if (!isFragmentHiden(fragmentPointExchangeSuccess)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentPointExchangeSuccess);
			ft.commit();
		}
	}
	
	public void showFragmentOprationSuccess() {
		// Adds FragmentOprationSuccess with no inputs, reused across openings.
		if (!isFragmentShown(fragmentOprationSuccess)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentOprationSuccess == null) {
				fragmentOprationSuccess = new FragmentOprationSuccess();
			}
			ft.add(R.id.extra_view_content, fragmentOprationSuccess);
			ft.commit();
		}
	}

	/**
	 * Removes FragmentOprationSuccess and keeps the reference.
	 */
	public void hideFragmentOprationSuccess() {
		if (!isFragmentHiden(fragmentOprationSuccess)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentOprationSuccess);
			ft.commit();
		}
	}
	
	public void showFragmentMallImageTextDetail() {
        // Shown without any custom animation, and hideFragmentMallImageTextDetail removes it the
        // same way.
        if (!isFragmentShown(fragmentMallImageTextDetail)) {
            FragmentTransaction ft = fm.beginTransaction();
            if (fragmentMallImageTextDetail == null) {
            	fragmentMallImageTextDetail = new FragmentMallImageTextDetail();
            }
            ft.add(R.id.extra_view_content, fragmentMallImageTextDetail);
            ft.commit();
        }
    }

    /**
     * Plain removal with no animation; the field stays set.
     */
    public void hideFragmentMallImageTextDetail() {
        if (!isFragmentHiden(fragmentMallImageTextDetail)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragmentMallImageTextDetail);
            ft.commit();
        }
    }
    
	public void showFragmentPointMall() {
		// Adds FragmentPointMall; its hide nulls the field, so each opening after a close is new.
		if (!isFragmentShown(fragmentPointMall)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentPointMall == null) {
				fragmentPointMall = new FragmentPointMall();
			}
			ft.add(R.id.extra_view_content, fragmentPointMall);
			ft.commit();
		}
	}

	/**
	 * Removes FragmentPointMall and clears the field.
	 */
	public void hideFragmentPointMall() {
		if (!isFragmentHiden(fragmentPointMall)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentPointMall);
			fragmentPointMall = null;
			ft.commit();
		}
	} 
	
	public void showFragmentPointDraw() {
		// Adds FragmentPointDraw, reused after a close.
		if (!isFragmentShown(fragmentPointDraw)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentPointDraw == null) {
				fragmentPointDraw = new FragmentPointDraw();
			}
			ft.add(R.id.extra_view_content, fragmentPointDraw);
			ft.commit();
		}
	}

	/**
	 * Removes FragmentPointDraw and keeps the reference.
	 */
	public void hideFragmentPointDraw() {
		if (!isFragmentHiden(fragmentPointDraw)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentPointDraw);
			ft.commit();
		}
	} 
	
	public void showFragmentMyCart() {
		// Adds the public FragmentMyCart; the hide nulls it, so each opening after a close starts
		// new.
		if (!isFragmentShown(fragmentMyCart)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMyCart == null) {
				fragmentMyCart = new FragmentMyCart();
			}
			ft.add(R.id.extra_view_content, fragmentMyCart);
			ft.commit();
		}
	}

	public void hideFragmentMyCart() {
		if (!isFragmentHiden(fragmentMyCart)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMyCart);
			fragmentMyCart = null;
			// Clears the static shopping cart on FragmentPointMall.mall when it is not empty, so
			// closing the cart discards its items. This runs before commit, and needs mall to be
			// set, or it throws NullPointerException.
			if (FragmentPointMall.mall.getShoppingCart().size() != 0) {
				FragmentPointMall.mall.getShoppingCart().clear();
			}
			ft.commit();
		}
	} 
	
	public void showFragmentMallMyOrder() {
		// Adds FragmentMallMyOrder, rebuilt after each close.
		if (!isFragmentShown(fragmentMallMyOrder)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMallMyOrder == null) {
				fragmentMallMyOrder = new FragmentMallMyOrder();
			}
			ft.add(R.id.extra_view_content, fragmentMallMyOrder);
			ft.commit();
		}
	}

	/**
	 * Removes the order screen and clears the public field.
	 */
	public void hideFragmentMallMyOrder() {
		if (!isFragmentHiden(fragmentMallMyOrder)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMallMyOrder);
			fragmentMallMyOrder = null;
			ft.commit();
		}
	} 
	
	public void showFragmentMallExchangeList(int type) {
		if (!isFragmentShown(fragmentMallExchangeList)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMallExchangeList == null) {
				fragmentMallExchangeList = new FragmentMallExchangeList();
			}
			// type is passed as an int under type.
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			fragmentMallExchangeList.setArguments(bundle);
			ft.add(R.id.extra_view_content, fragmentMallExchangeList);
			ft.commit();
		}
	}

	/**
	 * Nulling the field means mallSetAddress only works while FragmentMallExchangeList is open.
	 */
	public void hideFragmentMallExchangeList() {
		if (!isFragmentHiden(fragmentMallExchangeList)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMallExchangeList);
			fragmentMallExchangeList = null;
			ft.commit();
		}
	}
	
	public void showFragmentInputPasswordMallExchange(int type) {
		// Adds FragmentInputPasswordMallExchange with type in its Bundle; unlike the
		// point-exchange password screen, it uses extra_view_content and animates.
		if (!isFragmentShown(fragmentInputPasswordMallExchange)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentInputPasswordMallExchange == null) {
				fragmentInputPasswordMallExchange = new FragmentInputPasswordMallExchange();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			fragmentInputPasswordMallExchange.setArguments(bundle);
			ft.add(R.id.extra_view_content, fragmentInputPasswordMallExchange);
			ft.commit();
		}
	}

	/**
	 * Removes the password screen and clears the public field.
	 */
	public void hideFragmentInputPasswordMallExchange() {
		if (!isFragmentHiden(fragmentInputPasswordMallExchange)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentInputPasswordMallExchange);
			fragmentInputPasswordMallExchange = null;
			ft.commit();
		}
	}
	
	public void showFragmentMallExchangeSuccess() {
		// Adds FragmentMallExchangeSuccess, new after each close.
		if (!isFragmentShown(fragmentMallExchangeSuccess)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMallExchangeSuccess == null) {
				fragmentMallExchangeSuccess = new FragmentMallExchangeSuccess();
			}
			ft.add(R.id.extra_view_content, fragmentMallExchangeSuccess);
			ft.commit();
		}
	}

	/**
	 * Removes the success screen and nulls the public field.
	 */
	public void hideFragmentMallExchangeSuccess() {
		if (!isFragmentHiden(fragmentMallExchangeSuccess)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMallExchangeSuccess);
			fragmentMallExchangeSuccess = null;
			ft.commit();
		}
	}
	
	public void showFragmentMallLogistics(String logisticsId) {
		if (!isFragmentShown(fragmentMallLogistics)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMallLogistics == null) {
				fragmentMallLogistics = new FragmentMallLogistics();
			}
			// The logistics id is passed as a string under logisticsId.
			Bundle bundle = new Bundle();
			bundle.putString("logisticsId", logisticsId);
			fragmentMallLogistics.setArguments(bundle);
			ft.add(R.id.extra_view_content, fragmentMallLogistics);
			ft.commit();
		}
	}

	/**
	 * Removes FragmentMallLogistics and keeps its instance.
	 */
	public void hideFragmentMallLogistics() {
		if (!isFragmentHiden(fragmentMallLogistics)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMallLogistics);
			ft.commit();
		}
	}
	
	public void showFragmentMallEvaluate() {
		// Adds FragmentMallEvaluate, rebuilt after each close.
		if (!isFragmentShown(fragmentMallEvaluate)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMallEvaluate == null) {
				fragmentMallEvaluate = new FragmentMallEvaluate();
			}
			ft.add(R.id.extra_view_content, fragmentMallEvaluate);
			ft.commit();
		}
	}

	/**
	 * Removes FragmentMallEvaluate and clears the public field.
	 */
	public void hideFragmentMallEvaluate() {
		if (!isFragmentHiden(fragmentMallEvaluate)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMallEvaluate);
			fragmentMallEvaluate = null;
			ft.commit();
		}
	} 

	public void showFragmentPicPreview(Bitmap bigIcon) {
        if (!isFragmentShown(fragmentPicPreview)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentPicPreview == null) {
            	fragmentPicPreview = new FragmentPicPreview();
            }
            // The same JPEG byte transfer as showFragmentQRCode, under the key bigIcon; a null
            // bitmap throws before the add.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bigIcon.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bigIconByte = baos.toByteArray();
            Bundle bundle = new Bundle();
            bundle.putByteArray("bigIcon", bigIconByte);
            fragmentPicPreview.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentPicPreview);
            ft.commit();
        }
    }

    /**
     * Removes FragmentPicPreview and keeps the instance.
     */
    public void hideFragmentPicPreview() {
        if (!isFragmentHiden(fragmentPicPreview)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentPicPreview);
            ft.commit();
        }
    }
    
    public void showFragmentSexChange(String sex) {
        if (!isFragmentShown(fragmentSexChange)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentSexChange == null) {
            	fragmentSexChange = new FragmentSexChange();
            }
            // The current value is passed as a string under sex.
            Bundle bundle = new Bundle();
            bundle.putString("sex", sex);
            fragmentSexChange.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentSexChange);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentSexChange and keeps the reference.
     */
    public void hideFragmentSexChange() {
        if (!isFragmentHiden(fragmentSexChange)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                    R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentSexChange);
            ft.commit();
        }
    }
	
	/**
	 * Forwards to FragmentUserInfo; requires showFragmentUserInfo to have created it.
	 */
	public void setUserInfoSex(String string) {
		fragmentUserInfo.setUserInfoSex(string);
	}	
	
	public void showFragmentRegistRealtyBroker() {
        // Adds FragmentRegistRealtyBroker, reused across openings.
        if (!isFragmentShown(fragmentRegistRealtyBroker)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                   R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentRegistRealtyBroker == null) {
            	fragmentRegistRealtyBroker = new FragmentRegistRealtyBroker();
            }
            ft.add(R.id.extra_view_content, fragmentRegistRealtyBroker);
            ft.commit();
        }
    }
    /**
     * Removes FragmentRegistRealtyBroker and keeps its field.
     */
    public void hideFragmentRegistRealtyBroker() {
        if (!isFragmentHiden(fragmentRegistRealtyBroker)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentRegistRealtyBroker);
            ft.commit();
        }
    }
    public void showFragmentChooseProvince() {
        // Adds FragmentChooseProvince, new after each close because the hide nulls it.
        if (!isFragmentShown(fragmentChooseProvince)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
                   R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentChooseProvince == null) {
            	fragmentChooseProvince = new FragmentChooseProvince();
            }
            ft.add(R.id.extra_view_content, fragmentChooseProvince);
            ft.commit();
        }
    }
	    
     /**
      * Removes the province picker and clears the field.
      */
     public void hideFragmentChooseProvince() {
        if (!isFragmentHiden(fragmentChooseProvince)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentChooseProvince);
            fragmentChooseProvince = null;
            ft.commit();
        }
    }     

    public void showFragmentChooseCity(int provincePosition) {
    	if(!isFragmentShown(fragmentChooseCity)){
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
               R.anim.view_right_in, R.anim.view_right_out);
        if (fragmentChooseCity == null) {
        	fragmentChooseCity = new FragmentChooseCity();
        }
        // The chosen province index goes under provincePosition for FragmentChooseCity to read.
        Bundle bundle =new Bundle();
        bundle.putInt("provincePosition", provincePosition);
        fragmentChooseCity.setArguments(bundle);
        ft.add(R.id.extra_view_content, fragmentChooseCity);
        ft.commit();
    	}
	    }
	    
    /**
     * Removes the city picker and nulls its field.
     */
    public void hideFragmentChooseCity() {
        if (!isFragmentHiden(fragmentChooseCity)) {
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
	               R.anim.view_right_in, R.anim.view_right_out);
	        ft.remove(fragmentChooseCity);
	        fragmentChooseCity = null;
	        ft.commit();
        	}
        }

    public void showFragmentChooseDistrict(int provincePosition,int cityPosition) {
        if (!isFragmentShown(fragmentChooseDistrict)) {
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
	               R.anim.view_right_in, R.anim.view_right_out);
	        if (fragmentChooseDistrict== null) {
	        	fragmentChooseDistrict = new FragmentChooseDistrict();
	        }
	        // Both indexes are stored as ints; for example, province 3 and city 0 become
	        // provincePosition 3 and cityPosition 0.
	        Bundle bundle = new Bundle();
	        bundle.putInt("provincePosition", provincePosition);
	        bundle.putInt("cityPosition", cityPosition);
	        fragmentChooseDistrict.setArguments(bundle);
	        ft.add(R.id.extra_view_content, fragmentChooseDistrict);
	        ft.commit();
        	}
    }

    /**
     * Removes the district picker and clears the field.
     */
    public void hideFragmentChooseDistrict() {
        if (!isFragmentHiden(fragmentChooseDistrict)) {
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
	               R.anim.view_right_in, R.anim.view_right_out);
	        ft.remove(fragmentChooseDistrict);
	        fragmentChooseDistrict = null;
	        ft.commit();
        }
    }

	public void showFragmentAboutFunction() {
        // Adds FragmentAboutFunction, reused after each close.
        if (!isFragmentShown(fragmentAboutFunction)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAboutFunction == null) {
            	fragmentAboutFunction = new FragmentAboutFunction();
            }
            ft.add(R.id.extra_view_content, fragmentAboutFunction);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentAboutFunction and keeps the reference.
     */
    public void hideFragmentAboutFunction() {
        if (!isFragmentHiden(fragmentAboutFunction)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAboutFunction);
            ft.commit();
        }
    }


    public void showFragmentAboutNotice() {
        // Adds FragmentAboutNotice, reused after each close.
        if (!isFragmentShown(fragmentAboutNotice)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAboutNotice == null) {
            	fragmentAboutNotice = new FragmentAboutNotice();
            }
            ft.add(R.id.extra_view_content, fragmentAboutNotice);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentAboutNotice and keeps the field.
     */
    public void hideFragmentAboutNotice() {
        if (!isFragmentHiden(fragmentAboutNotice)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAboutNotice);
            ft.commit();
        }
    }


    public void showFragmentAboutDisclaimer() {
        // Adds FragmentAboutDisclaimer, reused after each close.
        if (!isFragmentShown(fragmentAboutDisclaimer)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAboutDisclaimer == null) {
            	fragmentAboutDisclaimer = new FragmentAboutDisclaimer();
            }
            ft.add(R.id.extra_view_content, fragmentAboutDisclaimer);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentAboutDisclaimer without nulling it.
     */
    public void hideFragmentAboutDisclaimer() {
        if (!isFragmentHiden(fragmentAboutDisclaimer)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAboutDisclaimer);
            ft.commit();
        }
    }

	public void showFragmentEstateSearch() {
        // Adds FragmentEstateSearch; its hide nulls the field, so each opening after a close is
        // new.
        if (!isFragmentShown(fragmentEstateSearch)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentEstateSearch == null) {
            	fragmentEstateSearch = new FragmentEstateSearch();
            }
            ft.add(R.id.extra_view_content, fragmentEstateSearch);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentEstateSearch and clears the reference.
     */
    public void hideFragmentEstateSearch() {
        if (!isFragmentHiden(fragmentEstateSearch)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentEstateSearch);
            fragmentEstateSearch = null;
            ft.commit();
        }
    }

	public void showFragmentBrokerAddRealty() {
        // Adds FragmentBrokerAddRealty; either hide method clears the field afterwards.
        if (!isFragmentShown(fragmentBrokerAddRealty)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentBrokerAddRealty == null) {
            	fragmentBrokerAddRealty = new FragmentBrokerAddRealty();
            }
            ft.add(R.id.extra_view_content, fragmentBrokerAddRealty);
            ft.commit();
        }
    }
    
    /**
     * The animated counterpart of hideFragmentBroker; both remove the screen and null the field.
     */
    public void hideFragmentBrokerAddRealty() {
        if (!isFragmentHiden(fragmentBrokerAddRealty)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentBrokerAddRealty);
            fragmentBrokerAddRealty = null;
            ft.commit();
        }
    }

	public void showFragmentRegistDriver() {
        // Adds FragmentRegistDriver, reused after each close.
        if (!isFragmentShown(fragmentRegistDriver)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentRegistDriver == null) {
            	fragmentRegistDriver = new FragmentRegistDriver();
            }
            ft.add(R.id.extra_view_content, fragmentRegistDriver);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentRegistDriver and keeps the instance.
     */
    public void hideFragmentRegistDriver() {
        if (!isFragmentHiden(fragmentRegistDriver)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentRegistDriver);
            ft.commit();
        }
    }
	    
	public void showFragmentPointMallDetailWaterfall(String filter) {
        if (!isFragmentShown(fragmentPointMallDetailWaterfall)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentPointMallDetailWaterfall == null) {
            	fragmentPointMallDetailWaterfall = new FragmentPointMallDetailWaterfall();
            }
            // The filter string is passed under filter.
            Bundle bundle = new Bundle();
            bundle.putString("filter", filter);
            fragmentPointMallDetailWaterfall.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentPointMallDetailWaterfall);
            ft.commit();
        }
    }
    
    /**
     * Removes the waterfall screen and nulls its field.
     */
    public void hideFragmentPointMallDetailWaterfall() {
        if (!isFragmentHiden(fragmentPointMallDetailWaterfall)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentPointMallDetailWaterfall);
            fragmentPointMallDetailWaterfall = null;
            ft.commit();
        }
    }
    
	public void showFragmentMeWallet() {
        // Adds the public FragmentMeWallet, reused after each close.
        if (!isFragmentShown(fragmentMeWallet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentMeWallet == null) {
            	fragmentMeWallet = new FragmentMeWallet();
            }
            ft.add(R.id.extra_view_content, fragmentMeWallet);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentMeWallet but leaves the public field pointing at it.
     */
    public void hideFragmentMeWallet() {
        if (!isFragmentHiden(fragmentMeWallet)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentMeWallet);
            ft.commit();
        }
    }

	public void showFragmentOutCash() {
        // Adds FragmentOutCash, rebuilt after each close.
        if (!isFragmentShown(fragmentOutCash)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentOutCash == null) {
            	fragmentOutCash = new FragmentOutCash();
            }
            ft.add(R.id.extra_view_content, fragmentOutCash);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentOutCash and clears the field.
     */
    public void hideFragmentOutCash() {
        if (!isFragmentHiden(fragmentOutCash)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentOutCash);
            fragmentOutCash = null;
            ft.commit();
        }
    }
    
	public void showFragmentSetPassword(int type) {
        if (!isFragmentShown(fragmentSetPassword)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentSetPassword == null) {
            	fragmentSetPassword = new FragmentSetPassword();
            }
            // type is passed as an int under type.
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            fragmentSetPassword.setArguments(bundle);
            ft.add(R.id.extra_view_content, fragmentSetPassword);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentSetPassword and keeps the public field set.
     */
    public void hideFragmentSetPassword() {
        if (!isFragmentHiden(fragmentSetPassword)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentSetPassword);
            ft.commit();
        }
    }
    
    public void showFragmentMeSave() {
        // Adds FragmentMeSave, reused across openings.
        if (!isFragmentShown(fragmentMeSave)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentMeSave == null) {
            	fragmentMeSave = new FragmentMeSave();
            }
            ft.add(R.id.extra_view_content, fragmentMeSave);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentMeSave and keeps its reference.
     */
    public void hideFragmentMeSave() {
        if (!isFragmentHiden(fragmentMeSave)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentMeSave);
            ft.commit();
        }
    }
    
    /**
     * Forwards the six address parts to the open FragmentMallExchangeList; NullPointerException
     * before it is shown or after hideFragmentMallExchangeList nulls it.
     */
    public void mallSetAddress(String province, String city, String district,
    			String detailAddress, String userName, String userPhone){
    	fragmentMallExchangeList.setAddress(province,city,district,detailAddress,userName,userPhone);
    }
    
	public void showFragmentStar() {
        // Adds FragmentStar, reused after each close.
        if (!isFragmentShown(fragmentStar)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentStar == null) {
            	fragmentStar = new FragmentStar();
            }
            ft.add(R.id.extra_view_content, fragmentStar);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentStar and keeps the field.
     */
    public void hideFragmentStar() {
        if (!isFragmentHiden(fragmentStar)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentStar);
            ft.commit();
        }
    }
	
	public void showFragmentAboutPicture() {
        // Adds FragmentAboutPicture, reused after each close.
        if (!isFragmentShown(fragmentAboutPicture)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentAboutPicture == null) {
            	fragmentAboutPicture = new FragmentAboutPicture();
            }
            ft.add(R.id.extra_view_content, fragmentAboutPicture);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentAboutPicture and keeps its reference.
     */
    public void hideFragmentAboutPicture() {
        if (!isFragmentHiden(fragmentAboutPicture)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentAboutPicture);
            ft.commit();
        }
    }
	//活动收藏
	public void showFragmentActivitiesCollect() {
        // Adds FragmentActivitiesCollect, reused across openings.
        if (!isFragmentShown(fragmentActivitiesCollect)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentActivitiesCollect == null) {
            	fragmentActivitiesCollect = new FragmentActivitiesCollect();
            }
            ft.add(R.id.extra_view_content, fragmentActivitiesCollect);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentActivitiesCollect and keeps the instance.
     */
    public void hideFragmentActivitiesCollect() {
        if (!isFragmentHiden(fragmentActivitiesCollect)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentActivitiesCollect);
            ft.commit();
        }
    }
    //商城搜索实现
    public void showFragmentMallSearch() {
        // Adds FragmentMallSearch; its hide nulls the field, so each opening after a close is new.
        if (!isFragmentShown(fragmentMallSearch)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentMallSearch == null) {
            	fragmentMallSearch = new FragmentMallSearch();
            }
            ft.add(R.id.extra_view_content, fragmentMallSearch);
            ft.commit();
        }
    }
    
    /**
     * Removes FragmentMallSearch and clears the field.
     */
    public void hideFragmentMallSearch() {
        if (!isFragmentHiden(fragmentMallSearch)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentMallSearch);
            fragmentMallSearch = null;
            ft.commit();
        }
    }
    
    //购房客户券
    public void showFragmentMyCustomerCoupon(){
    	 // Adds FragmentMyCustomerCoupon, public and reused after each close.
    	 if (!isFragmentShown(fragmentMyCustomerCoupon)) {
             FragmentTransaction ft = fm.beginTransaction();
             ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
             if (fragmentMyCustomerCoupon == null) {
             	fragmentMyCustomerCoupon = new FragmentMyCustomerCoupon();
             }
             ft.add(R.id.extra_view_content, fragmentMyCustomerCoupon);
             ft.commit();
         }
    }
    /**
     * Removes the screen and keeps the public field set.
     */
    public void hideFragmentMyCustomerCoupon(){
    	  if (!isFragmentHiden(fragmentMyCustomerCoupon)) {
              FragmentTransaction ft = fm.beginTransaction();
              ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
              ft.remove(fragmentMyCustomerCoupon);
              ft.commit();
          }
    }
    //我的购房礼金
    public void showFragmentMyBuyHouseGift(){
   	 // Adds FragmentMyBuyHouseGift, reused after each close.
   	 if (!isFragmentShown(fragmentMyBuyHouseGift)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentMyBuyHouseGift == null) {
            	fragmentMyBuyHouseGift = new FragmentMyBuyHouseGift();
            }
            ft.add(R.id.extra_view_content, fragmentMyBuyHouseGift);
            ft.commit();
        }
   }
   /**
    * Removes FragmentMyBuyHouseGift and keeps its field.
    */
   public void hideFragmentMyBuyHouseGift(){
   	  if (!isFragmentHiden(fragmentMyBuyHouseGift)) {
             FragmentTransaction ft = fm.beginTransaction();
             ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
             ft.remove(fragmentMyBuyHouseGift);
             ft.commit();
         }
   }
    //消息中心
    public void showFragmentMessageCenter(){
    	// Adds FragmentMessageCenter, reused across openings.
    	if(!isFragmentShown(fragmentMessageCenter)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
    		if(fragmentMessageCenter==null){
    			fragmentMessageCenter = new FragmentMessageCenter();
    		}
    		ft.add(R.id.extra_view_content,fragmentMessageCenter);
    		ft.commit();
    	}
    }
    /**
     * Removes FragmentMessageCenter and keeps the reference.
     */
    public void hideFragmentMessageCenter(){
    	if(!isFragmentHiden(fragmentMessageCenter)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
    		ft.remove(fragmentMessageCenter);
    		ft.commit();
    	}
    }
    /*********购房计算器********/
    public void showFragmentCalculator(){
    	// Adds FragmentCalculator, reused after each close.
    	if(!isFragmentShown(fragmentCalculator)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
    		if(fragmentCalculator==null){
    			fragmentCalculator =new FragmentCalculator();
    		}
    		ft.add(R.id.extra_view_content,fragmentCalculator);
    		ft.commit();
    	}
    }
    /**
     * Removes FragmentCalculator and keeps the instance.
     */
    public void hideFragmentCalculator(){
    	if(!isFragmentHiden(fragmentCalculator)){
    	FragmentTransaction ft = fm.beginTransaction();
    	ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
    	ft.remove(fragmentCalculator);
    	ft.commit();
    	}
    }
    /**********以房换房***************/
    public void showFragmentRetrievalResult(){
    	// Adds FragmentRetrievalResult, public and reused after each close.
    	if(!isFragmentShown(fragmentRetrievalResult)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
    		if(fragmentRetrievalResult == null){
    			fragmentRetrievalResult = new FragmentRetrievalResult();
    		}
    		ft.add(R.id.extra_view_content,fragmentRetrievalResult);
    		ft.commit();
    	}
    }
    
    /**
     * Removes FragmentRetrievalResult and keeps the public field set.
     */
    public void hideFragmentRetrievalResult(){
    	if(!isFragmentHiden(fragmentRetrievalResult)){
    		FragmentTransaction ft = fm.beginTransaction();
    		ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
    		ft.remove(fragmentRetrievalResult);
    		ft.commit();
    	}
    }
    public void showFragmentPhoneContact(List<PhoneContactUser> users){
    	if(!isFragmentShown(fragmentPhoneContact)){
    	FragmentTransaction ft = fm.beginTransaction();
    	ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
    	if(fragmentPhoneContact == null){
    		fragmentPhoneContact = new FragmentPhoneContact();
    	}
        ft.add(R.id.extra_view_content,fragmentPhoneContact);
    	// setDatas runs after add but before commit, so the list reaches the instance before the
    	// transaction executes; a reused instance gets the new list each time.
    	fragmentPhoneContact.setDatas(users);
        ft.commit();
    	}
    }

	/**
	 * Removes FragmentPhoneContact and keeps the instance.
	 */
	public void hideFragmentPhoneContact() {
		if (!isFragmentHiden(fragmentPhoneContact)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentPhoneContact);
			ft.commit();
		}
	}	
	public void showFragmentSettingChatList(int type){
		if (!isFragmentShown(fragmentSettingChatList)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentSettingChatList == null) {
			    fragmentSettingChatList = new FragmentSettingChatList();
			}
			// type is passed as an int under type.
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			fragmentSettingChatList.setArguments(bundle);
			ft.add(R.id.extra_view_content, fragmentSettingChatList);
			ft.commit();
		}	
	}
	
	/**
	 * Removes FragmentSettingChatList and clears the public field.
	 */
	public void hideFragmentSettingChatList() {
		if (!isFragmentHiden(fragmentSettingChatList)) {
		    FragmentTransaction ft = fm.beginTransaction();
		    ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
			    ft.remove(fragmentSettingChatList);
			    fragmentSettingChatList = null;
		        ft.commit();
		}
	}
	public void showFragmentCompleteOrders() {
        // Adds FragmentCompleteOrders, new after each close.
        if (!isFragmentShown(fragmentCompleteOrders)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            if (fragmentCompleteOrders == null) {
            	fragmentCompleteOrders = new FragmentCompleteOrders();
            }
            ft.add(R.id.extra_view_content, fragmentCompleteOrders);
            ft.commit();
        }
    }
    
    /**
     * Removes the completed-orders screen and nulls the field.
     */
    public void hideFragmentCompleteOrders() {
        if (!isFragmentHiden(fragmentCompleteOrders)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out, R.anim.view_right_in, R.anim.view_right_out);
            ft.remove(fragmentCompleteOrders);
            fragmentCompleteOrders = null;
            ft.commit();
        }
    }
    //抽奖活动规则
	public void showFragmentPointDrawInstructions() {
		// Adds FragmentPointDrawInstructions; its hide nulls the field, so each opening after a
		// close is new.
		if (!isFragmentShown(fragmentPointDrawInstructions)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentPointDrawInstructions == null) {
				fragmentPointDrawInstructions = new FragmentPointDrawInstructions();
			}
			ft.add(R.id.extra_view_content, fragmentPointDrawInstructions);
			ft.commit();
		}
	} 
	
	/**
	 * Removes the instructions screen and clears its field.
	 */
	public void hideFragmentPointDrawInstructions() {
		if (!isFragmentHiden(fragmentPointDrawInstructions)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentPointDrawInstructions);
			fragmentPointDrawInstructions = null;
			ft.commit();
		}
	} 
	
	public void showFragmentHelloPage() {
		// Adds FragmentHelloPage, rebuilt after each close.
		if (!isFragmentShown(fragmentHelloPage)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentHelloPage == null) {
				fragmentHelloPage = new FragmentHelloPage();
			}
			ft.add(R.id.extra_view_content, fragmentHelloPage);
			ft.commit();
		}
	} 
	
	/**
	 * Removes FragmentHelloPage and nulls the field.
	 */
	public void hideFragmentHelloPage() {
		if (!isFragmentHiden(fragmentHelloPage)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentHelloPage);
			fragmentHelloPage = null;
			ft.commit();
		}
	} 
	
	public void showFragmentMallMoreComment(String mallId) {
		if (!isFragmentShown(fragmentMoreComment)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentMoreComment == null) {
				fragmentMoreComment = new FragmentMoreComment();
			}
			// The mall id is passed as a string under mallId.
			Bundle bundle = new Bundle();
			bundle.putString("mallId", mallId);
			fragmentMoreComment.setArguments(bundle);
			ft.add(R.id.extra_view_content, fragmentMoreComment);
			ft.commit();
		}
	} 
	
	/**
	 * Removes FragmentMoreComment and clears the field.
	 */
	public void hideFragmentMallMoreComment() {
		if (!isFragmentHiden(fragmentMoreComment)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentMoreComment);
			fragmentMoreComment = null;
			ft.commit();
		}
	} 
    
   public void showFragmentDetailInformation(String phone, int type) {
		if (!isFragmentShown(fragmentDetailInformation)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			if (fragmentDetailInformation == null) {
				fragmentDetailInformation = new FragmentDetailInformation();
			}
			// setData runs before the add on every show, so the phone and type are on the instance
			// before the transaction executes.
			fragmentDetailInformation.setData(phone, type);
			ft.add(R.id.extra_view_content, fragmentDetailInformation);
			ft.commit();
						
		}
	} 
	
	/**
	 * Removes FragmentDetailInformation and clears the public field, so the next show builds a new
	 * instance.
	 */
	public void hideFragmentDetailInformation() {
		if (!isFragmentHiden(fragmentDetailInformation)) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.view_right_in, R.anim.view_right_out,
					R.anim.view_right_in, R.anim.view_right_out);
			ft.remove(fragmentDetailInformation);
			fragmentDetailInformation = null;
			ft.commit();
		}
	} 
	
}
