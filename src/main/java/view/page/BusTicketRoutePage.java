/*
 * Shows the bus routes found by an earlier search, lets the user move the departure date back or
 * forward one day, and opens a detail page for the route that is tapped. The search results, route
 * title, date and query codes are read from static fields of BusTicketOrderingPage. receiveFocus
 * loads them only while the static refreshFlag is set, then clears the flag. A day step sends a
 * new QueryCoachs request, and its parsed JSON array replaces the list behind the inner
 * SearchTicketsAdapter. A tapped row goes into the static currentTicket, with its start time
 * prefixed by the chosen date, before page 48 is opened.
 */
package view.page;

import activity.CustomActivity;
import activity.MainActivity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renlenix.zzf.phone.R;

import entity.bo.TicketRouteInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import util.AppUtil;
import util.HttpUtil;

/**
 * 汽车票查询结果页面
 */
public class BusTicketRoutePage extends AbstractPage implements View.OnClickListener,AdapterView.OnItemClickListener {
    private final String TAG = "BusTicketRoutePage";
    private CustomActivity customActivity;
    private TextView title_txt;
    private TextView date_string_txt;
    private ListView search_listview;
    private SearchTicketsAdapter searchTicketsAdapter;
    /**
     * Chosen departure date in yyyy-MM-dd form. It is static, and onItemClick reads it to put the
     * date in front of the chosen ticket's time.
     */
    public static String dateString="";
    /**
     * Set outside this class to ask the next receiveFocus to reload results from
     * BusTicketOrderingPage. It goes back to false after one load.
     */
    public static boolean refreshFlag = false;
    private List<TicketRouteInfo> tickets;
    /**
     * Route the user picked, kept static so the page opened by onItemClick can read it.
     */
    public static TicketRouteInfo currentTicket;
    /**
     * Starting date for the yesterday and tomorrow steps. It stays null until initValues has run
     * once with refreshFlag set.
     */
    private Date currentDate = null;
    private String currentWeekDay = "";


    public BusTicketRoutePage(CustomActivity activity) {
        super(activity);
        this.customActivity = activity;
        title = "";
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.activity_search_bus_tickets_list_layout, this);
        setSoftInputListenerState(false);
    }

    @Override
    public void receiveFocus() {
        // Views must be looked up before initValues writes to them and before registerListeners
        // attaches handlers to them.
        initViews();
        initValues();
        registerListeners();
    }

    private void initViews(){
        // The title view is looked up on the activity, not on this page, because it sits in the
        // activity's shared header. The other two views come from this page's own layout.
        title_txt=(TextView) customActivity.findViewById(R.id.title_txt);
        date_string_txt = (TextView) findViewById(R.id.date_string_txt);
        search_listview=(ListView) findViewById(R.id.search_listview);
    }

    private void initValues(){
        // Swaps the activity header from the search box to the title text. missFocus swaps it
        // back.
        customActivity.findViewById(R.id.search_layout).setVisibility(View.GONE);
        customActivity.findViewById(R.id.title_txt).setVisibility(View.VISIBLE);
        // Keeps a reference to the list object itself, not a copy, so a later clear() after an
        // empty query also empties BusTicketOrderingPage.ticketsInfos when they are still the same
        // object.
        tickets = BusTicketOrderingPage.ticketsInfos;
        if (refreshFlag) {
            dateString = BusTicketOrderingPage.setoutTimeString;
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // On a ParseException only the stack trace is printed and date stays null.
                date = sf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String weekday = AppUtil.getWeekDay(cal);
            // The label shows the date, with the weekday from AppUtil.getWeekDay on a second line.
            date_string_txt.setText(dateString + "\n" + weekday);
            currentWeekDay = weekday;
            currentDate = date;

            title_txt.setText(BusTicketOrderingPage.routeTitle);
            initListView(tickets);
            // Clearing the flag means that coming back to this page without a new search keeps the
            // date the user stepped to and its list, instead of resetting them.
            refreshFlag = false;
        }
    }

    private void registerListeners(){
        search_listview.setOnItemClickListener(this);
        date_string_txt.setOnClickListener(this);
        findViewById(R.id.yesterday_click).setOnClickListener(this);
        findViewById(R.id.tomorrow_click).setOnClickListener(this);
    }

    @Override
    public void missFocus(){
        customActivity.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        customActivity.findViewById(R.id.title_txt).setVisibility(View.GONE);
    }

    /**
     * Builds the adapter once and reuses it afterwards, only swapping its list.
     * notifyDataSetChanged then redraws the rows for the new data.
     */
    private void initListView(List<TicketRouteInfo> list){
        if(searchTicketsAdapter==null){
            searchTicketsAdapter = new SearchTicketsAdapter(list, customActivity);
        }else{
            searchTicketsAdapter.setData(list);
        }
        search_listview.setAdapter(searchTicketsAdapter);
        searchTicketsAdapter.notifyDataSetChanged();
    }

    /**
     * Holds a reference to the list it is given. A null list counts as zero rows.
     */
    public class SearchTicketsAdapter extends BaseAdapter{
        private List<TicketRouteInfo> tickets;
        private LayoutInflater layoutInflater;

        public SearchTicketsAdapter(List<TicketRouteInfo> tickets, Context context){
            this.tickets = tickets;
            this.layoutInflater = LayoutInflater.from(context);
        }

        public void setData(List<TicketRouteInfo> ticketRouteInfos){
            this.tickets = ticketRouteInfos;
        }

        @Override
        public int getCount() {
            return tickets!=null?tickets.size():0;
        }

        @Override
        public TicketRouteInfo getItem(int position) {
            // Has no bounds check. onItemClick reaches it through getItemAtPosition.
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given and inflates a new one only when none
            // is.
            if(convertView==null){
                convertView = layoutInflater.inflate(R.layout.item_search_tickets_list,null);
            }

            TextView start_station = (TextView) convertView.findViewById(R.id.start_station);
            TextView end_station = (TextView) convertView.findViewById(R.id.end_station);
            TextView setout_time = (TextView) convertView.findViewById(R.id.setout_time);
            TextView remain_tickets = (TextView) convertView.findViewById(R.id.remain_tickets);
            TextView bus_type = (TextView) convertView.findViewById(R.id.bus_type);
            TextView price = (TextView) convertView.findViewById(R.id.price);

            // Each null field is shown as empty text. The remaining-ticket and price fields keep
            // their label prefix, so a null price shows only "￥：".
            if(tickets!=null&&tickets.size()>0){
                TicketRouteInfo info = tickets.get(position);
                start_station.setText(info.getBus_startstation()==null?"":info.getBus_startstation());
                end_station.setText(info.getBus_arrivestation()==null?"":info.getBus_arrivestation());
                setout_time.setText(info.getBus_starttime()==null?"":info.getBus_starttime());
                remain_tickets.setText("余票："+(info.getBus_lastnum()==null?"":info.getBus_lastnum()));
                bus_type.setText(info.getBus_level()==null?"":info.getBus_level());
                price.setText("￥："+(info.getPrice()==null?"":info.getPrice()));
            }

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Both cases move currentDate by one day through Calendar, which carries across months and
        // years. For example, one day back from the first of a month gives the last day of the
        // month before. The label and state change before the request, so they show the new date
        // even if the query fails.
        switch (v.getId()) {
            case R.id.yesterday_click:
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(currentDate);
                cal1.add(Calendar.DAY_OF_MONTH, -1);
                String yesterdayStr = AppUtil.date2string("yyyy-MM-dd", cal1.getTime());
                String weekday1 = AppUtil.getWeekDay(cal1);
                dateString = yesterdayStr;
                date_string_txt.setText(dateString + "\n" + weekday1);
                currentDate = cal1.getTime();
                currentWeekDay = weekday1;
                // The query reuses the station, area and destination from BusTicketOrderingPage's
                // static fields and changes only the date.
                searchRouteRequest(BusTicketOrderingPage.StationCode, BusTicketOrderingPage.AreaCode,
                        BusTicketOrderingPage.endCity, yesterdayStr);

                break;
            case R.id.tomorrow_click:
                Calendar cal = Calendar.getInstance();
                cal.setTime(currentDate);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                String tomorrowStr = AppUtil.date2string("yyyy-MM-dd", cal.getTime());
                String weekday = AppUtil.getWeekDay(cal);
                dateString = tomorrowStr;
                date_string_txt.setText(dateString + "\n" + weekday);
                currentDate = cal.getTime();
                currentWeekDay = weekday;
                searchRouteRequest(BusTicketOrderingPage.StationCode, BusTicketOrderingPage.AreaCode,
                        BusTicketOrderingPage.endCity, tomorrowStr);
                break;
        }
    }

    private void searchRouteRequest(String stationCode, String areaCode, String endName, final String startTime) {
        // Shows a progress dialog and sends a GET request. The response is handled later, in the
        // callbacks below.
        showProgress(null, "正在查询汽车票信息,请稍后...");
        String url = "http://203.0.113.10:814/Services/TelecomBusService.asmx/QueryCoachs";
        RequestParams params = new RequestParams();
        params.put("stationCode", stationCode);
        params.put("areaCode", areaCode);
        params.put("endName", endName);
        params.put("startTime", startTime);
        // Asks only for the first page, with up to 10 rows. This page never requests later pages.
        params.put("pageindex", "1");
        params.put("pagesize", "10");
        try {
            HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    // 截取响应中的 JSON 数组部分
                    int start = content == null ? -1 : content.indexOf("[");
                    int end = content == null ? -1 : content.indexOf("]");
                    // When there is no '[' or the first ']' comes before it, the page shows a
                    // failure toast and leaves the current list as it is.
                    if (start < 0 || end < start) {
                        Toast.makeText(customActivity, "查询汽车票失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String jsonStr = content.substring(start, end + 1);
                    Gson gson = new Gson();
                    // The TypeToken passes the full generic type List<TicketRouteInfo> to Gson,
                    // since a plain class literal cannot carry it.
                    List<TicketRouteInfo> list = gson.fromJson(jsonStr,new TypeToken<List<TicketRouteInfo>>() {}.getType());
                    if (list != null && list.size() > 0) {
                        tickets = list;
                        initListView(tickets);
                    } else {
                        // An empty result clears the list and redraws it, so rows from the
                        // previous date disappear, and a toast names the date that was queried.
                        tickets.clear();
                        initListView(tickets);
                        Toast.makeText(customActivity, "没有" + startTime + "汽车票数据", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // The list is left as it is, while the date label already shows the new date.
                    Log.e(TAG, "************查询汽车票失败*********");
                    Toast.makeText(customActivity, "查询汽车票失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Runs after either success or failure, so the progress dialog is removed on
                    // both paths.
                    hideProgress();
                }
            });
        } catch (Exception e) {
            // An exception thrown while the request is being set up goes here, and the progress
            // dialog is hidden here as well.
            hideProgress();
            Toast.makeText(customActivity, "查询汽车票失败,系统正在维护", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps only the part of the start time after its last space and puts dateString in front
        // of it. For example, "08:30" has no space, so lastIndexOf returns -1, substring(0) keeps
        // "08:30", and the result is dateString + " 08:30". The change is written into the shared
        // list entry itself.
        currentTicket = (TicketRouteInfo)search_listview.getItemAtPosition(position);
        currentTicket.setBus_starttime(dateString + " " + currentTicket.getBus_starttime().substring(currentTicket.getBus_starttime().lastIndexOf(' ') + 1));
        MainActivity.instance.openNewPage(48);
    }
}
