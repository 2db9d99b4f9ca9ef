/*
 * Carries a map from Integer keys to lists of Question across an Android Parcel. writeToParcel
 * writes the map with writeMap, and CREATOR reads it back with readHashMap using the Question
 * class loader so the list elements can be rebuilt. The no-argument constructor starts with an
 * empty map, which the creator then replaces with the map read from the parcel.
 */
package com.evvizo.tiku.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * map序列化
 */

public class ParcelableMap implements Parcelable{
    private HashMap<Integer,List<Question>> questionMap;

    public ParcelableMap() {
        questionMap = new HashMap<>();
    }

    protected ParcelableMap(Parcel in) {
        // Reads back the map written by writeToParcel with the app's class loader, which can load
        // Question.
        questionMap = in.readHashMap(Question.class.getClassLoader());
    }

    public HashMap<Integer, List<Question>> getQuestionMap() {
        return questionMap;
    }

    public void setQuestionMap(HashMap<Integer, List<Question>> questionMap) {
        this.questionMap = questionMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.questionMap);
    }

    public static final Parcelable.Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
        @Override
        public ParcelableMap createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ParcelableMap[] newArray(int size) {
            return newArrayOf(size);
        }

        public ParcelableMap readFromParcel(Parcel source) {
            ParcelableMap data = new ParcelableMap();
            // This read must mirror the single writeMap call in writeToParcel; any value added to
            // the parcel there needs a matching read here, in the same order.
            data.setQuestionMap(source.readHashMap(Question.class.getClassLoader()));
            return data;
        }

        public ParcelableMap[] newArrayOf(int size) {
            return new ParcelableMap[size];
        }
    };
}
