package com.branoza.BranoZaOneAndroid.fragment.Auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Started.ConnectGymActivity;
import com.branoza.BranoZaOneAndroid.activity.Started.LoginActivity;
import com.branoza.BranoZaOneAndroid.fragment.Base.BaseFragment;

/**
 * First screen of a new install: sign in, or connect to a gym to get a password.
 */
public class WelcomeFragment extends BaseFragment implements View.OnClickListener {

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fragment_welcome_btn_login).setOnClickListener(this);
        view.findViewById(R.id.fragment_welcome_btn_connect_gym).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) return;
        if (v.getId() == R.id.fragment_welcome_btn_login) {
            // Sign-in replaces the welcome screen; the splash opens sign-in directly from then on.
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        } else if (v.getId() == R.id.fragment_welcome_btn_connect_gym) {
            // The connect steps end on the sign-in screen, which clears this task.
            startActivity(new Intent(getActivity(), ConnectGymActivity.class));
        }
    }
}
