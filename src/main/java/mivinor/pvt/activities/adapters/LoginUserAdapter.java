/*
 * Feeds a list widget with user rows, keeping the full user list apart from the subset that passes
 * the current filter. The constructor, setUsers and setFilter each end by rebuilding that subset
 * and notifying observers. getCount, getItem and getView read only the filtered copy, so positions
 * and ids refer to it, not to the full list.
 */
package mivinor.pvt.activities.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.activities.common.UserPhotoView;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.User;

import java.util.ArrayList;

public class LoginUserAdapter extends BaseAdapter {

    public LoginUserAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        users = new ArrayList<User>();
        // Starts from an empty list and a null filter, so the adapter reports zero rows until
        // setUsers is called.
        reloadVisibleUsers();
    }

    public void setUsers(ArrayList<User> users) {
        // Keeps the caller's list itself. Later changes to it show up only at the next setUsers or
        // setFilter call.
        this.users = users;
        reloadVisibleUsers();
    }

    public void setFilter(Subtitlebar.Filter filter) {
        this.filter = filter;
        reloadVisibleUsers();
    }

    /**
     * Builds a fresh list instead of clearing the old one. A null filter lets every user through.
     * For example, three users with a filter matching one give getCount of 1.
     */
    private void reloadVisibleUsers() {
        visibleUsers = new ArrayList<User>();
        for (User user: users) {
            if (filter != null && !filter.matches(user)) {
                continue;
            }
            visibleUsers.add(user);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleUsers.size();
    }

    @Override
    public User getItem(int position) {
        return visibleUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so the same user can get a different id
        // after the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_login_user, parent, false);
        }

        User user = getItem(position);
        ((UserPhotoView)view.findViewById(R.id.photo)).watchUser(user);

        // Formats as "last, first". For example, "Smith" and "Ann" give "Smith, Ann", and an empty
        // first name leaves just "Smith".
        String name = user.lastName;
        if (!TextUtils.isEmpty(user.firstName)) {
            name += ", " + user.firstName;
        }
        ((TextView)view.findViewById(R.id.name)).setText(name);

        ((TextView)view.findViewById(R.id.email)).setText(user.email);

        // Both branches set visibility because a recycled view may still carry the previous row's
        // state.
        if (!TextUtils.isEmpty(user.organization)) {
            ((TextView)view.findViewById(R.id.organization)).setText(user.organization);
            view.findViewById(R.id.organization).setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.organization).setVisibility(View.GONE);
        }

        view.findViewById(R.id.loggedin).setVisibility(
                user.loggedIn ? View.VISIBLE : View.GONE);

        // The divider is hidden only under the last visible row.
        view.findViewById(R.id.bottom_divider).setVisibility(
                position != getCount()-1 ? View.VISIBLE : View.GONE);

        return view;
    }

    Context context;
    LayoutInflater inflater;
    ArrayList<User> users;
    ArrayList<User> visibleUsers;
    Subtitlebar.Filter filter;
}
