/*
 * Shows a fixed list of workout movements in a ListView. When the view is created, it builds the
 * adapter with itself as the click listener, refills the in-memory list with hard-coded entries
 * and hands that list to the adapter. The layout id comes from getFragmentViewResId. Item clicks
 * reach onItemClicked, which does nothing with them.
 */
package com.branoza.BranoZaOneAndroid.fragment.Movement;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.adapter.MovementListAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Movement.Movement;

import java.util.ArrayList;
import java.util.List;

public class MovementListFragment extends RootFragment implements MovementListAdapter.Listener{

    private ListView mListView;
    private MovementListAdapter mAdapter;
    /**
     * Created once per fragment instance, so it outlives view re-creation. This is why
     * onViewCreated clears it before adding entries again.
     */
    private List<Movement> movementList = new ArrayList<>();

    public MovementListFragment(){

    }

    /**
     * Takes no arguments, so every instance starts with the same hard-coded content.
     */
    public static MovementListFragment newInstance(){
        return new MovementListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id must exist in the layout from getFragmentViewResId, or this lookup gives null and
        // setAdapter throws.
        mListView = view.findViewById(R.id.fragment_movement_list_view);
        // Passing this as the Listener routes item taps to onItemClicked.
        mAdapter = new MovementListAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);

        // Seven hard-coded entries with ids 1 to 7, added in display order. All of them share the
        // same description and image URL. A re-created view starts from an empty list.
        movementList.clear();
        Movement movement = new Movement(1, "Back barbell squat SET 1", "8 reps", "Descent by flexing knees, refraining from moving hips", "",
                "https://vendor-assets.example/asset/front_squats.gif");
        movementList.add(movement);
        movement = new Movement(2, "Back barbell squat SET 2", "8 reps", "Descent by flexing knees, refraining from moving hips", "",
                "https://vendor-assets.example/asset/front_squats.gif");
        movementList.add(movement);
        movement = new Movement(3, "Back barbell squat SET 3", "8 reps", "Descent by flexing knees, refraining from moving hips", "",
                "https://vendor-assets.example/asset/front_squats.gif");
        movementList.add(movement);
        movement = new Movement(4, "Barbell Reverse Lunge SET 1", "15 reps", "Descent by flexing knees, refraining from moving hips", "",
                "https://vendor-assets.example/asset/front_squats.gif");
        movementList.add(movement);
        movement = new Movement(5, "Barbell Reverse Lunge SET 2", "15 reps", "Descent by flexing knees, refraining from moving hips", "",
                "https://vendor-assets.example/asset/front_squats.gif");
        movementList.add(movement);
        movement = new Movement(6, "Barbell Reverse Lunge SET 3", "15 reps", "Descent by flexing knees, refraining from moving hips", "",
                "https://vendor-assets.example/asset/front_squats.gif");
        movementList.add(movement);
        movement = new Movement(7, "Barbell Standing Torso Twist SET 1", "15 reps", "Descent by flexing knees, refraining from moving hips", "",
                "https://vendor-assets.example/asset/front_squats.gif");
        movementList.add(movement);

        // The adapter receives this same list object, and notifyDataSetChanged makes the ListView
        // redraw its rows from it.
        mAdapter.setItems(movementList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Taps on a movement have no effect.
     */
    @Override
    public void onItemClicked(Movement data) { }

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_movement_list;
    }
}
