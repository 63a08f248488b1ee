/*
 * Binds a ScrollView layout wrapping one QMUIGroupListView. Both inflate overloads route to bind.
 * bind finds the group list by id and either returns the binding or throws a NullPointerException
 * carrying the resource name of the missing id.
 */
package com.brarovik.cashieragent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.brarovik.cashieragent.R;

public final class BaseSettingBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final QMUIGroupListView settingGroupList;

    private BaseSettingBinding(@NonNull ScrollView rootView,
                               @NonNull QMUIGroupListView settingGroupList) {
        this.rootView = rootView;
        this.settingGroupList = settingGroupList;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseSettingBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the result is this layout's ScrollView; addView attaches it when
        // requested and then needs a non-null parent.
        View root = inflater.inflate(R.layout.base_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseSettingBinding bind(@NonNull View rootView) {
        // Set before the lookup so the error path can turn it into a resource name.
        int id;
        missingId: {
            id = R.id.setting_group_list;
            QMUIGroupListView settingGroupList = rootView.findViewById(id);
            if (settingGroupList == null) {
                break missingId;
            }

            // The cast requires the root to be a ScrollView; another root type throws
            // ClassCastException.
            return new BaseSettingBinding((ScrollView) rootView, settingGroupList);
        }
        // Runs only when the break above is taken.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
