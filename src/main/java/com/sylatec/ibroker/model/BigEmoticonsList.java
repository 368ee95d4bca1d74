/*
 * Builds the built-in catalogue of large emoticons from bundled image resources. Each new instance
 * creates its own list of 24 BigEmoticons in a fixed order. getBigEmoticonsList hands that list
 * out directly, so callers see this order and any change they make to it affects this instance.
 */
package com.sylatec.ibroker.model;

import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

//大表情 列表 系统加载本地数据
public class BigEmoticonsList {
    private List<BigEmoticons> bigEmoticonsList=new ArrayList<>();

    /**
     * Each entry ties an R.mipmap resource id to a display name and to an identification string
     * that repeats the resource's name, for example great_monkey01 for R.mipmap.great_monkey01. In
     * every entry here that code matches its resource. Adding an emoticon needs a matching image
     * resource. Entries are appended, so a position in the list follows the order of these lines.
     */
    public BigEmoticonsList(){
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey01,"俺来也","great_monkey01"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey02,"鬼脸","great_monkey02"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey03,"哈哈哈","great_monkey03"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey04,"怒了","great_monkey04"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey05,"花痴","great_monkey05"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey06,"赞","great_monkey06"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey07,"晚安","great_monkey07"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey08,"再见","great_monkey08"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey09,"泪奔","great_monkey09"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey10,"谢谢老板","great_monkey10"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey11,"惊喜","great_monkey11"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey12,"赏你的","great_monkey12"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey13,"晕","great_monkey13"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey14,"撒花","great_monkey14"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey15,"迷糊","great_monkey15"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey16,"舞狮子","great_monkey16"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey17,"不要","great_monkey17"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey18,"害羞","great_monkey18"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey19,"躁起来","great_monkey19"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey20,"加油","great_monkey20"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey21,"谁找我","great_monkey21"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey22,"外焦里嫩","great_monkey22"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey23,"放马过来","great_monkey23"));
        bigEmoticonsList.add(new BigEmoticons(R.mipmap.great_monkey24,"马上封侯","great_monkey24"));
    }

    /**
     * Returns the internal list itself rather than a copy.
     */
    public List<BigEmoticons> getBigEmoticonsList() {
        return bigEmoticonsList;
    }

}
