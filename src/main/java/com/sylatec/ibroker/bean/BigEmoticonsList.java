/*
 * Builds a fixed catalogue of 24 large emoticons and hands it out through one getter. Each entry
 * pairs an image resource with a name and an identification code. Every instance rebuilds its own
 * list in the constructor.
 */
package com.sylatec.ibroker.bean;

import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

public class BigEmoticonsList {
	
	/**
	 * The order of insertion is the order callers see, since nothing sorts the list.
	 */
	private List<BigEmoticons> bigEmoticonsList;
	
	/**
	 * Codes do not follow list order: within each group of eight, the odd codes come first and
	 * then the even ones, e.g. em1101, em1103, em1105, em1107, em1102. Code that relates a
	 * position to a code must use this list, not arithmetic.
	 */
	public BigEmoticonsList(){
		bigEmoticonsList = new ArrayList<BigEmoticons>();
		// Each resource id comes from the generated R class, so renaming or removing a mipmap
		// image breaks compilation here.
		BigEmoticons be1= new BigEmoticons(R.mipmap.great_monkey17,"不要","em1101");
		bigEmoticonsList.add(be1);
		BigEmoticons be2= new BigEmoticons(R.mipmap.great_monkey11,"惊喜","em1103");
		bigEmoticonsList.add(be2);
		BigEmoticons be3= new BigEmoticons(R.mipmap.great_monkey03,"哈哈哈","em1105");
		bigEmoticonsList.add(be3);
		BigEmoticons be4= new BigEmoticons(R.mipmap.great_monkey09,"泪奔","em1107");
		bigEmoticonsList.add(be4);
		BigEmoticons be5= new BigEmoticons(R.mipmap.great_monkey02,"鬼脸","em1102");
		bigEmoticonsList.add(be5);
		BigEmoticons be6= new BigEmoticons(R.mipmap.great_monkey23,"放马过来","em1104");
		bigEmoticonsList.add(be6);
		BigEmoticons be7= new BigEmoticons(R.mipmap.great_monkey20,"加油","em1106");
		bigEmoticonsList.add(be7);
		BigEmoticons be8= new BigEmoticons(R.mipmap.great_monkey24,"马上封侯","em1108");
		bigEmoticonsList.add(be8);
		BigEmoticons be9= new BigEmoticons(R.mipmap.great_monkey04,"怒了","em1109");
		bigEmoticonsList.add(be9);
		BigEmoticons be10= new BigEmoticons(R.mipmap.great_monkey22,"外焦里嫩","em1111");
		bigEmoticonsList.add(be10);
		BigEmoticons be11= new BigEmoticons(R.mipmap.great_monkey14,"撒花","em1113");
		bigEmoticonsList.add(be11);
		BigEmoticons be12= new BigEmoticons(R.mipmap.great_monkey07,"晚安","em1115");
		bigEmoticonsList.add(be12);
		BigEmoticons be13= new BigEmoticons(R.mipmap.great_monkey12,"赏你的","em1110");
		bigEmoticonsList.add(be13);
		BigEmoticons be14= new BigEmoticons(R.mipmap.great_monkey15,"迷糊","em1112");
		bigEmoticonsList.add(be14);
		BigEmoticons be15= new BigEmoticons(R.mipmap.great_monkey21,"谁找我","em1114");
		bigEmoticonsList.add(be15);
		BigEmoticons be16= new BigEmoticons(R.mipmap.great_monkey01,"俺来也","em1116");
		bigEmoticonsList.add(be16);
		BigEmoticons be17= new BigEmoticons(R.mipmap.great_monkey05,"花痴","em1117");
		bigEmoticonsList.add(be17);
		BigEmoticons be18= new BigEmoticons(R.mipmap.great_monkey06,"赞","em1119");
		bigEmoticonsList.add(be18);
		BigEmoticons be19= new BigEmoticons(R.mipmap.great_monkey10,"谢谢老板","em1121");
		bigEmoticonsList.add(be19);
		BigEmoticons be20= new BigEmoticons(R.mipmap.great_monkey18,"害羞","em1123");
		bigEmoticonsList.add(be20);
		BigEmoticons be21= new BigEmoticons(R.mipmap.great_monkey13,"晕","em1118");
		bigEmoticonsList.add(be21);
		BigEmoticons be22= new BigEmoticons(R.mipmap.great_monkey16,"舞狮子","em1120");
		bigEmoticonsList.add(be22);
		BigEmoticons be23= new BigEmoticons(R.mipmap.great_monkey08,"再见","em1122");
		bigEmoticonsList.add(be23);
		BigEmoticons be24= new BigEmoticons(R.mipmap.great_monkey19,"躁起来","em1124");
		bigEmoticonsList.add(be24);
		
	}
	
	/**
	 * Returns the internal list itself, not a copy, so a caller that adds or removes entries
	 * changes this instance's catalogue.
	 */
	public List<BigEmoticons> getBigEmoticonsList(){
		return bigEmoticonsList;
	}
}
