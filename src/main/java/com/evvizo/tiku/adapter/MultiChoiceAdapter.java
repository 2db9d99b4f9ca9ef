/*
 * Shows the options of a multiple-choice question as lettered rows that the user toggles, then can
 * reveal which options are correct. Two maps keyed by position drive each row: checkedStates holds
 * the user's choices, and answerStates holds the correct options, which the caller fills through
 * getAnswerStates. While answerStates is empty, clicking a row flips its choice and redraws the
 * list. Once it has entries, rows show right and wrong marks and clicks do nothing.
 */
package com.evvizo.tiku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.widget.FontTextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多项选择适配器
 *
 */
public class MultiChoiceAdapter extends BaseAdapter {

    /**
     * Holds an entry for every option position, all false at first, so the unboxing comparisons in
     * getView find a value for each row.
     */
    private Map<Integer, Boolean> checkedStates = new LinkedHashMap<Integer, Boolean>();

    /**
     * Positions mapped to true are correct answers; while the map is empty the answers are not
     * shown.
     */
    private Map<Integer, Boolean> answerStates = new LinkedHashMap<Integer, Boolean>();

    private List<String> options;

    private Context context;

    public MultiChoiceAdapter(Context context, List<String> options) {
        this.context = context;
        this.options = options;
        answerStates.clear();
        initCheckedStates();
    }

    private void initCheckedStates() {
        for (int i = 0; i < options.size(); ++i) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MultiChoiceViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.muilt_select_item, parent,false);
            holder = new MultiChoiceViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);
            holder.selectLetter = (FontTextView) convertView.findViewById(R.id.select);
            holder.selectContent = (FontTextView) convertView.findViewById(R.id.select_content);
            convertView.setTag(holder);
        } else {
            holder = (MultiChoiceViewHolder) convertView.getTag();
        }
        // Positions 0 to 7 get the letters A to H together with their option text; a row past
        // position 7 gets neither set here.
        switch (position) {
            case 0:
                holder.selectLetter.setText("A");
                holder.selectContent.setText(options.get(0));
                break;
            case 1:
                holder.selectLetter.setText("B");
                holder.selectContent.setText(options.get(1));
                break;
            case 2:
                holder.selectLetter.setText("C");
                holder.selectContent.setText(options.get(2));
                break;
            case 3:
                holder.selectLetter.setText("D");
                holder.selectContent.setText(options.get(3));
                break;
            case 4:
                holder.selectLetter.setText("E");
                holder.selectContent.setText(options.get(4));
                break;
            case 5:
                holder.selectLetter.setText("F");
                holder.selectContent.setText(options.get(5));
                break;
            case 6:
                holder.selectLetter.setText("G");
                holder.selectContent.setText(options.get(6));
                break;
            case 7:
                holder.selectLetter.setText("H");
                holder.selectContent.setText(options.get(7));
                break;
            default:
                break;
        }

        if (checkedStates.get(position) == true) {
            holder.selectImage.setImageResource(R.drawable.choose);
        } else if(checkedStates.get(position) == false){
            holder.selectImage.setImageResource(R.drawable.unchoose);
        }
        // A correct option gets the true_answer mark whether or not it was chosen, and a chosen
        // option with no entry in answerStates gets false_answer. For example, with answers {1:
        // true} and options 0 and 1 checked, row 1 shows true_answer and row 0 shows false_answer.
        if (answerStates.size() > 0) {
            if (answerStates.get(position) != null && answerStates.get(position) == true) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.true_answer);
            }
            if (checkedStates.get(position) == true && answerStates.get(position) == null) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.false_answer);
            }

            // Setting a listener that does nothing replaces any toggle listener the recycled row
            // had, so rows cannot change once answers are shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound. Because the listener is set
                    // again on every getView, a recycled row toggles the option it now shows.
                    checkedStates.put(position, !checkedStates.get(position));
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it reach the adapter. Being
     * a LinkedHashMap filled from 0 upward, it iterates in option order.
     */
    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public Map<Integer, Boolean> getAnswerStates() {
        return answerStates;
    }

    public final class MultiChoiceViewHolder {

        public ImageView image;
        public ImageView selectImage;
        public FontTextView selectLetter;
        public FontTextView selectContent;
    }

}
