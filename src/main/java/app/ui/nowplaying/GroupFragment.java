/*
 * Narrows ActivityLogFragment to one group: it sets the inherited objectId from the arguments and
 * reports "Group" as the root object type, and separately fetches the group's detail only to learn
 * its name. Without a non-empty "groupId" argument, objectId is left as the base class had it and
 * no detail is loaded.
 */
package app.ui.nowplaying;

import android.os.Bundle;
import android.text.TextUtils;

import orion.lib.services.group.model.GroupEntry;

/**
 * A group's timeline, for the group named by "groupId", titled with the group's name once its
 * detail has loaded.
 */
public class GroupFragment extends ActivityLogFragment {

    private String groupName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the first page, which the base class loads a moment later.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("groupId"))) {
            objectId = getArguments().getString("groupId");
            loadGroup();
        }
    }

    @Override
    protected String getRootObjectType() {
        return "Group";
    }

    @Override
    protected String getDefaultTitle() {
        // Until the detail arrives, or if its name is empty, the base class's title is used.
        return !TextUtils.isEmpty(groupName) ? groupName : super.getDefaultTitle();
    }

    private void loadGroup() {
        new GroupService(ServiceLocator.getInstance().getClient()).getGroupDetail(objectId, null, new ApiCallback2<GroupEntry>() {
            @Override
            public void onSuccess(GroupEntry group) {
                groupName = group.name;
                // The answer can come after the fragment has left its activity; then only
                // groupName is kept.
                if (getActivity() != null && !TextUtils.isEmpty(groupName)) {
                    getActivity().setTitle(groupName);
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.error("Load group detail failed: " + error);
            }
        });
    }
}
