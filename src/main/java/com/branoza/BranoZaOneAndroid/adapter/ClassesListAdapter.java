/*
 * Shows ClassesItemSort items as ClassListCellView rows; each new cell is built with the owning
 * ClassesParallaxFragment, and each bind passes the location and mid strings fixed at
 * construction. These fields have no setters here, so showing another location needs a new
 * adapter.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Classes.ClassesParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassesItemSort;
import com.branoza.BranoZaOneAndroid.view.cellview.ClassListCellView;

public class ClassesListAdapter extends BaseAdapter<ClassesItemSort> {


    private ClassesParallaxFragment classesParallaxFragment;
    /**
     * Both strings start empty, but the constructor always overwrites them with whatever it is
     * given.
     */
    private String location="";
    private String mid="";

    public ClassesListAdapter(Context context, ClassesParallaxFragment classesParallaxFragment, String location, String mid) {
        super(context);
        this.classesParallaxFragment = classesParallaxFragment;
        this.location= location;
        this.mid=mid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassListCellView cell;
        // A recycled view of another type is not reused; a fresh cell is created instead.
        if (convertView instanceof ClassListCellView) {
            cell = (ClassListCellView) convertView;
        } else {
            cell = new ClassListCellView(context, classesParallaxFragment);
        }

        cell.displayClasses(getItem(position), false, location, mid);

        return cell;
    }
}
