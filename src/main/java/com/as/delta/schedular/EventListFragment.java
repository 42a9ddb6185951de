/*
 * Bottom sheet that lists one month's scheduler events and opens the detail screen for a tapped
 * row. newInstance must be called first: it stores the month, year and event list in static
 * fields, and onCreateView hands that list to CalendarEventListAdapter, so all instances share it.
 * An item touch listener catches single taps, starts SchedulerEventDetailActivity with the tapped
 * event's notification id and dismisses the sheet. GetAllAccpetedSchedulerTask fetches a month's
 * events over HTTP and appends them to the shared list. It needs onCreateView to have run first,
 * because it uses the activity context and the adapter.
 */
package com.as.delta.schedular;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.AppProgressDialog;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;
import com.as.delta.models.SchedulerModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class EventListFragment extends BottomSheetDialogFragment {

    View viewEventList;
    Context ctxEventList;
    static Context ctxBottomSheet;
    RecyclerView recView;

    /**
     * Defaults that apply only if newInstance never ran. Each newInstance call overwrites them,
     * and the fetch task builds its query from them.
     */
    static String Monthstr = "11";
    static String Yearstr = "2020";
    /**
     * Static, so every instance shares it. The adapter, the tap handler and the fetch task all
     * read or append to this one list.
     */
    static ArrayList<SchedulerModel> arListNotiSelectedevents;
    CalendarEventListAdapter adapterNoti;

    /**
     * One client per fragment instance, with 30-second connect, read and write timeouts, following
     * both plain and HTTPS redirects.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    int LAUNCH_SECOND_ACTIVITY = 1;

    public static EventListFragment newInstance(Context ctx, String strMonth, String strYear, ArrayList<SchedulerModel> arListNotievents) {
        ctxBottomSheet = ctx != null ? ctx.getApplicationContext() : null;
        Monthstr = strMonth;
        Yearstr = strYear;
        // The empty list is replaced at once by the caller's list, so the caller's own object is
        // the one shown and later appended to.
        arListNotiSelectedevents = new ArrayList<>();
        arListNotiSelectedevents = arListNotievents;
        return new EventListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, for the bottom sheet theme to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.updateConfig(getContext());
        viewEventList = inflater.inflate(R.layout.event_list_bottomsheet_fragment, container, false);
        // The activity context is used by the adapter, the gesture detector, the detail Intent and
        // the fetch task's dialog and token lookup. It is null until this method runs.
        ctxEventList = getActivity();

        recView = viewEventList.findViewById(R.id.recView);

        adapterNoti = new CalendarEventListAdapter(ctxEventList, arListNotiSelectedevents);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ctxEventList, LinearLayoutManager.VERTICAL, false);
        recView.setLayoutManager(layoutManager);
        // 12 pixels on every side of each row, so two neighbouring rows end up 24 pixels apart.
        recView.addItemDecoration(new SpacesItemDecoration(12));
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setAdapter(adapterNoti);

        recView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Returning true from onSingleTapUp makes onTouchEvent report true only for a finger
            // lifted after a single tap, so scrolls do not open the detail screen.
            GestureDetector gestureDetector = new GestureDetector(ctxEventList, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The method always returns false, so scrolling stays with the RecyclerView;
                // opening the detail screen happens only as a side effect.
                View child = recView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    final int position = recView.getChildAdapterPosition(child);

                    // The adapter position indexes the same static list the adapter draws from, so
                    // row and event always match.
                    SchedulerModel schedulerModel = arListNotiSelectedevents.get(position);
                    Intent intent = new Intent(ctxEventList, SchedulerEventDetailActivity.class)
                            .putExtra("NotificationIds", schedulerModel.getNotificationDetailsId())
                            .putExtra("from", "notification");
                    // Request code 150 is used for this launch rather than LAUNCH_SECOND_ACTIVITY.
                    // The sheet is dismissed right after, so it does not reappear when the detail
                    // screen closes.
                    startActivityForResult(intent, 150);
                    getDialog().dismiss();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        return viewEventList;
    }

    public void show(FragmentManager manager, String tag) {
    }

    /**
     * The Dialog field is built from ctxEventList when the task object is created, so the task
     * must be constructed after onCreateView.
     */
    public class GetAllAccpetedSchedulerTask extends AsyncTask<String, Void, String> {
        Dialog dialog = new Dialog(ctxEventList);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppProgressDialog.show(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The query comes from the static month and year, e.g. "11" and "2020" give
                // Month=11&Year=2020.
                String url = "https://scheduler.example:2021/api/Scheduler/GetSchedulerByDate?Month="
                        + Monthstr + "&Year=" + Yearstr;
                String Response = Get(url);
                return Response;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception, such as a timeout, yields null, which onPostExecute treats like a
            // blank reply.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is hidden before parsing, so it closes even when the parsing
            // below throws.
            AppProgressDialog.hide(dialog);
            try {
                if (!Utils.isStringNullOrBlank(result)) {
                    JSONObject jObj = new JSONObject(result);

                    // Only a reply whose Status is true is read. Its Data array is turned back
                    // into a string so Gson can map it to SchedulerModel objects.
                    if (jObj.getBoolean("Status")) {
                        Gson gson = new GsonBuilder().create();
                        Type type = new TypeToken<List<SchedulerModel>>() {
                        }.getType();
                        ArrayList<SchedulerModel> lstApi = gson.fromJson(String.valueOf(jObj.getJSONArray("Data")), type);

                        if (lstApi != null && !lstApi.isEmpty()) {
                            // Fetched events are appended after the existing entries, so fetching
                            // again adds them again. An empty result leaves the view unchanged.
                            arListNotiSelectedevents.addAll(lstApi);
                            adapterNoti.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Blocking call that must run on the background thread. It sends the value stored under
         * "token" as a bearer Authorization header and reads the body whatever the HTTP status.
         */
        private String Get(String url) throws IOException {

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "bearer " + Utils.getSharedPreferences(ctxEventList, "token"))
                    .build();

            Response response = client.newCall(request).execute();
            return response.body().string();
        }
    }

    /**
     * Adds the same gap, in pixels, on all four sides of every item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;

        }
    }

}
