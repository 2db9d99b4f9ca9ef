/*
 * Describes a tab by a string tag, a drawable, a string resource and a class from the fragment
 * package to show for it. The four shared constants one, three, four and five are built once when
 * the class loads. Their setters change the shared instance, so a change is seen by every user of
 * that constant.
 */
package com.evvizo.tiku.model;

import com.evvizo.tiku.R;
import com.evvizo.tiku.fragment.CommunityFragment;
import com.evvizo.tiku.fragment.InformationFragment;
import com.evvizo.tiku.fragment.MyFragment;
import com.evvizo.tiku.fragment.VideoClassifyFragment;

import java.io.Serializable;

public class TabEntity implements Serializable {
    public static final TabEntity one = new TabEntity("one", R.drawable.btn_one,R.string.zixun,InformationFragment.class);
    public static final TabEntity three = new TabEntity("three", R.drawable.btn_three,R.string.community,CommunityFragment.class);
    public static final TabEntity four = new TabEntity("four", R.drawable.btn_four,R.string.shipin,VideoClassifyFragment.class);
    public static final TabEntity five = new TabEntity("five", R.drawable.btn_five,R.string.my,MyFragment.class);
    private String stringId;
    private int imageId;
    private int strId;
    /**
     * clss holds a Class object, not an instance, so the entity stays Serializable while naming
     * which class belongs to the tab.
     */
    private Class<?> clss;

    /**
     * The arguments come in the order tag, drawable, string resource, class, as the constants pass
     * them; strId is only assigned last.
     */
    public TabEntity(String stringId, int imageId,int strId, Class<?> clss) {
        this.stringId = stringId;
        this.imageId = imageId;
        this.clss = clss;
        this.strId=strId;
    }

    public int getStrId() {
        return strId;
    }

    public void setStrId(int strId) {
        this.strId = strId;
    }

    public String getStringId() {
        return stringId;
    }

    public void setStringId(String stringId) {
        this.stringId = stringId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public Class<?> getClss() {
        return clss;
    }

    public void setClss(Class<?> clss) {
        this.clss = clss;
    }
}
