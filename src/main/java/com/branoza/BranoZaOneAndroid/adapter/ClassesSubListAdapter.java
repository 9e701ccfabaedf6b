/*
 * Shows ClassItem entries as ClassSubListCellView rows under one heading. The header text,
 * location and mid given to the constructor are passed unchanged to every row at bind time, and
 * each new cell is created with the owning ClassesParallaxFragment.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Classes.ClassesParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassItem;
import com.branoza.BranoZaOneAndroid.view.cellview.ClassSubListCellView;

public class ClassesSubListAdapter extends BaseAdapter<ClassItem> {


    /**
     * Heading text shared by all rows of this adapter; it cannot change after construction.
     */
    private String hedaer = "";
    private ClassesParallaxFragment classesParallaxFragment;


    private String location="";

    private String mid="";

    public ClassesSubListAdapter(Context context, ClassesParallaxFragment classesParallaxFragment, String hedaertext, String location, String mid) {
        super(context);
        this.classesParallaxFragment = classesParallaxFragment;
        this.hedaer = hedaertext;

        this.location= location;
        this.mid=mid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassSubListCellView cell;
        // Only a ClassSubListCellView is reused; any other recycled view is replaced with a new
        // cell.
        if (convertView instanceof ClassSubListCellView) {
            cell = (ClassSubListCellView) convertView;
        } else {
            cell = new ClassSubListCellView(context, classesParallaxFragment);
        }

        cell.displaySubClasses(getItem(position), false, hedaer, location, mid);

        return cell;
    }
}
