/*
 * Builds and sends every moment-related server request: feeds, rankings, searches, tags,
 * publishing, collections, comments and praises. Each public method fills a HashMap, or passes
 * null, and calls the inherited result method with the HTTP method, the current token from
 * MainApplication, a parameter map, a body map, a path and the caller's DaoResult callback. Reads
 * put their keys in the first map. Publishing, collecting, commenting and praising put theirs in
 * the second map. Many write and per-user methods check the token first and, when it is null or
 * empty, report 401 straight to the callback without making any request. The class has no instance
 * fields, only static path constants.
 */
package cn.selvoto.dao;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.utils.DaoUtil;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MomentsDao extends BaseDao {

    /**
     * Base path for the parameter-driven list queries. With "/" and an id appended, it is also the
     * path for fetching, deleting and share-counting a single moment.
     */
    private static final String PATH_MOMENTS = "/moments";
    /**
     * Prefix used by getMomentRankList, MomentLastUpdate and ss. Each appends "/", a ten-digit
     * seconds value taken from the current time, and a query string built by hand.
     */
    private static final String PATH_MOMENT = "/moments/tuijian/get";
    private static final String PATH_MOMENT1 = "/moment";
    /**
     * Collections endpoint. POST adds and DELETE removes, both with the moment id in the body map.
     * GET with result=moments lists the current user's collected moments.
     */
    private static final String PATH_MOMENT_COLLECTIONS = "/moment_collections";
    /**
     * Comments endpoint. GET lists by moment, POST adds a comment, and DELETE on "/" plus a
     * comment id removes one.
     */
    private static final String PATH_MOMENT_COMMENTS = "/moment_comments";
    /**
     * Praise endpoint for comments. Both adding and removing key the comment id as moment_comment
     * in the body map.
     */
    private static final String PATH_MOMENT_COMMENT_PRAISES = "/moment_comment_praises";
    /**
     * Praise endpoint for moments. POST and DELETE take the moment id in the body. GET returns
     * either users or moments, depending on the result key.
     */
    private static final String PATH_MOMENT_PRAISES = "/moment_praises";

    /**
     * Teaching feed path, paged with page and limit only.
     */
    private static final String PATH_MOMENT_TEACHE = "/moments/teache";
    /**
     * Tags path, queried either with get=recommend or with a tag_like search term.
     */
    private static final String PATH_TAGS = "/tags";

    /**
     * Page size is fixed at 30 here. A user or section of 0 is left out of the map, so that filter
     * is not sent. Cursor is put in the map whatever its value, null included.
     */
    public void getMomentsForPage(int user, int section, String cursor,int page,
                                  DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        if (user != 0)
            urlParams.put("user", user);//用户id 在获取用户发布的发布情况下所需
        if (section != 0)
            urlParams.put("section", section);
        urlParams.put("cursor",cursor);
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        Log.e("教学----》","user: "+user+" section: "+section+" cursor: "+ "page: "+ page);
        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_MOMENTS, daoResult);
    }


    /**
     * 获取用户发布的作品
     * @param user
     * @param daoResult
     */
    public void getPersonTeaching(int user, int limit, DaoResult daoResult){

        // Lists one user's moments through search=byuser with a caller-chosen limit and no page
        // key. A user of 0 drops the user key but still sends search=byuser.
        Map<String, Object> urlParams = new HashMap<>();
        if (user != 0)
            urlParams.put("user", user);//用户id 在获取用户发布的发布情况下所需
        urlParams.put("search", "byuser");
        urlParams.put("limit", limit);
        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENTS, daoResult);

    }


    /**
     * Page and limit are sent exactly as given. No token check is made; the token is passed as
     * read.
     */
    public void getMomentsForTeache(int page, int limit, DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("page", page);
        urlParams.put("limit", limit);
        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_MOMENT_TEACHE, daoResult);
    }

    /**
     * Asks the tags endpoint for recommended tags. No page or limit is sent.
     */
    public void getMomentsForTopicLabel(DaoResult daoResult){
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("get", "recommend");
        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_TAGS, daoResult);
 }

    /**
     * Same filters as the fixed-size overload above, but the caller sets limit. Java tells the two
     * apart by this overload's extra int, so the argument order cursor, limit, page must be kept
     * when calling it.
     */
    public void getMomentsForPage(int user, int section, String cursor, int limit,int page,
                                  DaoResult daoResult) {
        Map<String, Object> urlParams = new HashMap<>();
        if (user != 0)
            urlParams.put("user", user);//用户id 在获取用户发布的发布情况下所需
        if (section != 0)
            urlParams.put("section", section);
        urlParams.put("cursor",cursor);
        urlParams.put("page", page);
        urlParams.put("limit", limit);
        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENTS, daoResult);
    }


    /**获取排行榜*/
    public void getMomentRankList(int user, int section, String cursor, int limit,int page, String time,
                                  DaoResult daoResult) {
        // Builds a whole-second timestamp for the path. The current time is formatted at second
        // precision and parsed back with the same formatter, which drops the milliseconds. Then
        // the first ten digits of the millisecond value are kept. For example, 1700000000123 ms
        // round-trips to 1700000000000, and the substring gives "1700000000", the epoch seconds.
        // This equals seconds only while the millisecond value has thirteen digits.
        SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String   str   =   formatter.format(curDate);

        String myStrTime = null;
        // If parsing throws, the exception is only printed and myStrTime stays null. String
        // concatenation then puts the text "null" into the path.
        try {
            Date dt2 = formatter.parse(str);
            long lTime =dt2.getTime();
             myStrTime = String.valueOf(lTime).substring(0,10);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("222",myStrTime);

        // The map carries user and section, each dropped when 0, and a limit of "10" as a string.
        // The path's hand-built query carries page, the caller's limit and time, with time
        // inserted as given.
        Map<String, Object> urlParams = new HashMap<>();
        if (user != 0)
            urlParams.put("user", user);//用户id 在获取用户发布的发布情况下所需
        if (section != 0)
            urlParams.put("section", section);
        Log.e("555",section+"");
        urlParams.put("limit", "10");

        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_MOMENT+"/"+myStrTime+"?"+"page="+page+"&"+"limit="+limit+"&time="+time, daoResult);

    }

    public void MomentLastUpdate(int user, int section, String cursor, int limit,int page, String search,
                                  DaoResult daoResult) {
        // Derives the same whole-second path segment as getMomentRankList, with the same null
        // result if parsing fails.
        SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String   str   =   formatter.format(curDate);

        String myStrTime = null;
        try {
            Date dt2 = formatter.parse(str);
            long lTime =dt2.getTime();
            myStrTime = String.valueOf(lTime).substring(0,10);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("222",myStrTime);

        // Here cursor and the caller's limit travel in the map. In getMomentRankList, by contrast,
        // the caller's limit is written into the path.
        Map<String, Object> urlParams = new HashMap<>();
        if (user != 0)
            urlParams.put("user", user);//用户id 在获取用户发布的发布情况下所需
        if (section != 0)
            urlParams.put("section", section);
        Log.e("555",section+"");
        urlParams.put("cursor",cursor);
        urlParams.put("limit", limit);

        // search is encoded. Only page and search are in the hand-built query.
        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_MOMENT+"/"+myStrTime+"?"+"page="+page+"&search="+Uri.encode(search), daoResult);

    }

    public void ss(int user, int section, String cursor,  int limit, int page,
                                  DaoResult daoResult) {
        // Uses the same seconds-based path as the two methods above, but has no time or search
        // parameter.
        SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String   str   =   formatter.format(curDate);

        String myStrTime = null;
        try {
            Date dt2 = formatter.parse(str);
            long lTime =dt2.getTime();
            myStrTime = String.valueOf(lTime).substring(0,10);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("222",myStrTime);

        // Cursor and a limit of "10" go in the map. The path's query carries page and the caller's
        // limit.
        Map<String, Object> urlParams = new HashMap<>();
        if (user != 0)
            urlParams.put("user", user);//用户id 在获取用户发布的发布情况下所需
        if (section != 0)
            urlParams.put("section", section);
        Log.e("555",section+"");
        urlParams.put("cursor",cursor);
        urlParams.put("limit", "10");

        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_MOMENT+"/"+myStrTime+"?"+"page="+page+"&"+"limit="+limit, daoResult);

    }

    public void getByUserSelect(String type, String time,long page, DaoResult daoResult){
    // Three overloads share the getByUserSelect path and differ only in the keys they send. This
    // one sends type, time and a long page, with the limit fixed at "6".
    Map<String, Object> urlParams = new HashMap<>();
     urlParams.put("type",type);
     urlParams.put("time",time);
        urlParams.put("page", page);
        urlParams.put("limit", "6");
    result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, "/moments/getByUserSelect", daoResult);
    }

    public void getByUserSelect(String type, DaoResult daoResult){
        // Sends only type, with no page, limit or time keys.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("type",type);

        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, "/moments/getByUserSelect", daoResult);
    }

    public void getByUserSelect(String type, long endTime, long  startTime, String limit, DaoResult daoResult){
        // Sends a time range as two longs plus a limit given as a string. endTime comes before
        // startTime in the parameter list, so swapped arguments still compile.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("type",type);
        urlParams.put("endTime",endTime);
        urlParams.put("startTime",startTime);
        urlParams.put("limit",limit);

        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, "/moments/getByUserSelect", daoResult);
    }


    /*
    * 根据经纬度获取相关的作品列表
    * */
    public void getMomentForLocation(int page, int limit,DaoResult daoResult){

        // Reads latitude and longitude from the DaoUtil singleton's location at call time and
        // sends them with search=bylocation. The location getter is called once for each
        // coordinate.
        Map<String,Object> urlParams = new HashMap<>();
        urlParams.put("search","bylocation");
        urlParams.put("latitude",DaoUtil.getInstance().getMyLocation().getLatitude());
        urlParams.put("longitude",DaoUtil.getInstance().getMyLocation().getLongitude());
        urlParams.put("page",page);
        urlParams.put("limit",limit);

        result(HttpMethod.GET,MainApplication.getInstance().getToken(),urlParams,null,PATH_MOMENTS,daoResult);

    }


    public void getRecomMoment(String select_recom, int page, int limit,DaoResult daoResult){

        // The select_recom value is passed through unchanged. Page and limit come from the caller.
        Map<String,Object> urlParams = new HashMap<>();
        urlParams.put("select_recom",select_recom);
        urlParams.put("page",page);
        urlParams.put("limit",limit);
        result(HttpMethod.GET,MainApplication.getInstance().getToken(),urlParams,null,PATH_MOMENTS,daoResult);
    }

    public void searchContent(String select_content, int page,DaoResult daoResult){

        // Text search on the main moments path through select_content, 30 per page. searchMoment
        // adds select_study="1" and lets the caller choose the limit.
        Map<String,Object> urlParams = new HashMap<>();
        urlParams.put("select_content",select_content);
        urlParams.put("page",page);
        urlParams.put("limit",30);
        result(HttpMethod.GET,MainApplication.getInstance().getToken(),urlParams,null,PATH_MOMENTS,daoResult);
    }

    public void getMomentInfo(int momentId, DaoResult daoResult) {
        // Both maps are null, so only the token and the id in the path identify the moment.
        // readMoment sends exactly the same request.
        result(HttpMethod.GET, MainApplication.getInstance().getToken(), null, null,
                PATH_MOMENTS + "/" + momentId, daoResult);
    }

    public void deleteMoment(int momentId, DaoResult daoResult) {
        // Deletes by id in the path. Unlike most writes here, it does no token check first.
        result(HttpMethod.DELETE,MainApplication.getInstance().getToken(),null,null,
                PATH_MOMENTS + "/" + momentId,daoResult);
    }

    public void publishMoment(MomentsBean moment, DaoResult daoResult) {
        // TextUtils.isEmpty treats both null and "" as missing. In that case the 401 message is
        // looked up in the application's HTTP code map and handed to onFailure, and no request is
        // sent.
        String token = MainApplication.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        } else {
            // The body holds whatever each bean getter returns, null included. momentCatalogs and
            // tags are placed as the bean returns them, without conversion here.
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("description", moment.getDescription());
            requestParams.put("type", moment.getType());
            requestParams.put("address", moment.getAddress());
            requestParams.put("latitude", moment.getLatitude());
            requestParams.put("longitude", moment.getLongitude());
            requestParams.put("momentCatalogs", moment.getMomentCatalogs());
            requestParams.put("tags", moment.getTags());
            requestParams.put("cover",moment.getCover());

            result(HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams,
                    PATH_MOMENTS, daoResult);
        }
    }


    //获取我关注的所有用户发布的信息
    public void getCollectUsersMoments(String cursor, int page,
                                       DaoResult daoResult) {
        // Feed of moments from followed users, selected by search=byattention. It returns 30 per
        // page, and cursor is passed through as given.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("cursor", cursor);
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        urlParams.put("search", "byattention");
        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENTS, daoResult);
    }
    //获取热门动态
    public void getHotMomentsForPage(boolean isHot,int page, DaoResult daoResult) {
        // When isHot is false no search key is added, so the request matches getNewMomentsForPage
        // for the same page.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("page", page);
        urlParams.put("limit", 30);
       if(isHot) urlParams.put("search","byhot");
        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENTS, daoResult);

    }


    /**获取首页动态列表，cucurrs为-1时不带cursor*/
    public void getHotMomentsForPages(boolean isHot, int page, long cucurrs, DaoResult daoResult) {
        // A cursor of -1 means no cursor key. Any other value, 0 included, is sent as a decimal
        // string; for example, 1234 becomes "1234". isHot selects byhot, and false still sends
        // bycreate. The path is /moments/main, not the base moments path.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        if (cucurrs != -1){
            urlParams.put("cursor", cucurrs+"");
        }
        if(isHot) {
            urlParams.put("search", "byhot");
        } else {
            urlParams.put("search","bycreate");
        }
        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, "/moments/main", daoResult);

    }






    public void getHotMomentsForPages(String search, int page, long cucurrs, DaoResult daoResult) {
        // String variant of the method above. The caller's search value is sent as is, and the
        // same -1 rule applies to the cursor.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        if (cucurrs != -1){
            urlParams.put("cursor", cucurrs+"");
        }

        urlParams.put("search", search);

        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, "/moments/main", daoResult);

    }




    //通过result=study 获得精选
    public void getSelectMoments(int page, DaoResult daoResult) {

        // Requests the study results through result=study, 30 per page, with no search or section
        // key.
        Map<String, Object> urlParams = new HashMap<>();


        urlParams.put("page", page);
        urlParams.put("limit", 30);
        urlParams.put("result","study");


        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_MOMENTS, daoResult);

    }

    //获取精选作品
    public void getSelectHotForPage(boolean isHot,int page, DaoResult daoResult) {
        // For the /moments/choice path, isHot true sends search=bycreate and false sends
        // search=byhot. getHotMomentsForPages maps the flag the other way, so callers must check
        // which method they use.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        if(isHot) urlParams.put("search","bycreate");
        else urlParams.put("search","byhot");
        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, "/moments/choice", daoResult);

    }

    //获取某分区的动态
    public void getHotMomentsForPage(boolean isHot,int section, int page, DaoResult daoResult) {
        // Section is always sent here, even when 0, whereas getMomentsForPage drops a 0 section.
        // isHot true adds search=bycreate; false adds no search key. This overload differs from
        // the two-int one only by the section argument.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("section",section);
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        if(isHot) urlParams.put("search","bycreate");
        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENTS, daoResult);

    }

    //获取最新动态
    public void getNewMomentsForPage(int page, DaoResult daoResult) {
        // Plain paged list with page size 30 and no filter keys at all.
        Map<String, Object> urlParams = new HashMap<>();

        urlParams.put("page", page);
        urlParams.put("limit", 30);

        result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENTS, daoResult);

    }


    //通过section=2获得第一页作品列表
    public void getSelectMomentsNoDance( DaoResult daoResult) {

        // Takes no paging argument: it always asks for page 1 of section 2 with 30 items.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("page", 1);
        urlParams.put("section", 2);
        urlParams.put("limit", 30);

        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_MOMENTS, daoResult);
    }


    /*
     * 按标签获取作品，getNews为true时按时间排序，否则按热度排序
     * */
    public void getMomentsByTagForPage(boolean getNews, String tag, String cursor,int page,
                                       DaoResult daoResult) {
        // getNews true sends sort=time, and false sends sort=hot. search=bytag marks this as a tag
        // query. The tag and cursor go in unchanged.
        Map<String, Object> urlParams = new HashMap<>();


        urlParams.put("tag", tag);
        if(getNews)
        urlParams.put("sort", "time");
        else
        urlParams.put("sort", "hot");
        urlParams.put("search", "bytag");
        urlParams.put("cursor",cursor);
        urlParams.put("page", page);
        urlParams.put("limit", 30);
        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_MOMENTS, daoResult);
    }

    public void shareMoment(int id, DaoResult daoResult) {
        // Uses PUT with operation=incshare in the parameter map on the single-moment path. There
        // is no token check, so an empty token still reaches result.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("operation", "incshare");

        result(HttpMethod.PUT, MainApplication.getInstance().getToken(),urlParams, null,
                PATH_MOMENTS + "/" + id ,daoResult);

    }



    //添加素材收藏
    public void collectMoment(int momentId, DaoResult daoResult) {
        // Checks the token before adding. The moment id goes in the body of a POST to the
        // collections path.
        String token = MainApplication.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        } else {

            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("moment", momentId);
            result(HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams,
                    PATH_MOMENT_COLLECTIONS, daoResult);
        }
    }
    //删除素材收藏
    public void removeCollectMoment(int momentId, DaoResult daoResult) {
        // Removal sends DELETE with the moment id in the body map, not in the path, after the same
        // token check.
        String token = MainApplication.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        } else {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("moment", momentId);
            result(HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, requestParams,
                    PATH_MOMENT_COLLECTIONS, daoResult);
        }
    }
    //获取当前用户的素材收藏情况
    public void getCollectMomentsInfo(String cursor, int page, DaoResult daoResult) {
        // Lists the current user's collections with result=moments, 30 per page, but only after
        // the token check passes.
        String token = MainApplication.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        } else {
            Map<String, Object> urlParams = new HashMap<>();
            urlParams.put("cursor", cursor);
            urlParams.put("page", page);
            urlParams.put("limit", 30);
            urlParams.put("result", "moments");
            result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENT_COLLECTIONS, daoResult);
        }
    }


    public void getMomentsCommentsForPage(int momentId,String cursor, int page, DaoResult daoResult) {
        // A momentId of 0 reports 404 through the callback and sends nothing. Any other id is sent
        // with cursor, page and a page size of 30.
        Map<String,Object> urlParams = new HashMap<>();
        if (momentId == 0)
            daoResult.onFailure(404, MainApplication.getInstance().getHttpCodesMsg().get(404));
        else {
            urlParams.put("moment",momentId);
            urlParams.put("cursor",cursor);
            urlParams.put("page", page);
            urlParams.put("limit", 30);
            result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENT_COMMENTS, daoResult);
        }
    }
    public void getMomentsHotCommentsForPage(int momentId, DaoResult daoResult) {
        // Asks for the hot comments of a moment with type=hot and no paging. An id of 0 gives the
        // same 404 failure without a request.
        Map<String,Object> urlParams = new HashMap<>();
        if (momentId == 0)
            daoResult.onFailure(404, MainApplication.getInstance().getHttpCodesMsg().get(404));
        else {
            urlParams.put("moment",momentId);
            urlParams.put("type","hot");
            result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENT_COMMENTS, daoResult);
        }

    }

    public void addComment(int momentId,String uid,String toNick, String content, DaoResult daoResult) {

        // Adding a comment needs a token. The body carries the text, the moment id, and the reply
        // target's id and nickname as given.
        String token = MainApplication.getInstance().getToken();
        if(TextUtils.isEmpty(token)){
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        }else{
        Map<String,Object> requestParams = new HashMap<>();
        requestParams.put("content",content);
        requestParams.put("moment",momentId);
        requestParams.put("toUser", uid);
        requestParams.put("toNick", toNick);
        Log.e("toUser-->>",uid);
        Log.e("toNick-->>",toNick);

        result(HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams, PATH_MOMENT_COMMENTS, daoResult);

        }


    }


    public void addGood(int momentId, DaoResult daoResult) {
        // Praises a moment by POSTing its id in the body, once the token check passes.
        String token = MainApplication.getInstance().getToken();
        if(TextUtils.isEmpty(token)){
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        }else {

            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("moment", momentId);
            result(HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams, PATH_MOMENT_PRAISES, daoResult);


        }


    }


    public void removeGood(int momentId, DaoResult daoResult) {
        // Withdraws a praise with DELETE on the same path, with the moment id in the body map.
        String token = MainApplication.getInstance().getToken();
        if(TextUtils.isEmpty(token)){
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        }
        else{
        Map<String,Object> requestParams = new HashMap<>();
        requestParams.put("moment",momentId);
        result(HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, requestParams, PATH_MOMENT_PRAISES, daoResult);
        }

    }

    public void getMomentGoodUsers(int momentId,String cursor, int page, DaoResult daoResult) {
        // result=users asks the praises path for the users who praised this moment. An id of 0
        // reports 404 instead.
        Map<String,Object> urlParams = new HashMap<>();
        if (momentId == 0)
            daoResult.onFailure(404, MainApplication.getInstance().getHttpCodesMsg().get(404));
        else {
            urlParams.put("moment",momentId);
            urlParams.put("cursor",cursor);
            urlParams.put("page", page);
            urlParams.put("limit", 30);
            urlParams.put("result", "users");
            result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENT_PRAISES, daoResult);
        }
    }

    //获取当前用户点赞的动态
    @Deprecated
    public void getUserGoodMoments(String cursor, int page, DaoResult daoResult) {
        // Lists the current user's praised moments through result=moments on the praises path, 30
        // per page, after the token check.
        String token = MainApplication.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        } else {
            Map<String, Object> urlParams = new HashMap<>();
            urlParams.put("cursor", cursor);
            urlParams.put("page", page);
            urlParams.put("limit", 30);

            urlParams.put("result", "moments");

            result(HttpMethod.GET, MainApplication.getInstance().getToken(),urlParams, null, PATH_MOMENT_PRAISES, daoResult);
        }
    }

//==  评论点赞
    public void commentAddGood(int pid,DaoResult daoResult){

    // Praises a comment. pid is the comment id, sent as moment_comment in the POST body.
    String token = MainApplication.getInstance().getToken();
    if(TextUtils.isEmpty(token)){
        daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
    }else {

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("moment_comment", pid);
        result(HttpMethod.POST, MainApplication.getInstance().getToken(), null, requestParams, PATH_MOMENT_COMMENT_PRAISES, daoResult);


    }

}

    public void commentRemoveGood(int id, DaoResult daoResult) {
        // Withdraws a comment praise with DELETE. The comment id is in the body under
        // moment_comment, after the token check.
        String token = MainApplication.getInstance().getToken();
        if(TextUtils.isEmpty(token)){
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        }
        else{
            Map<String,Object> requestParams = new HashMap<>();
            requestParams.put("moment_comment",id);
            result(HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, requestParams, PATH_MOMENT_COMMENT_PRAISES, daoResult);
        }

    }

    public void getSearchTag(String page, String limit, String tag_like, DaoResult daoResult) {
        // Searches tags by the tag_like term. Page and limit are taken as strings and placed in
        // the map unchanged.
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("page",page);
        urlParams.put("limit",limit);
        urlParams.put("tag_like",tag_like);

        result(HttpMethod.GET, MainApplication.getInstance().getToken(), urlParams, null, PATH_TAGS, daoResult);


    }

    public void searchMoment(String value, int num, int limit, DaoResult daoResult){

        // Combines select_content with select_study="1" on the base moments path. num is sent as
        // the page number.
        HashMap<String,Object> urlParams = new HashMap<>();
        urlParams.put("select_content",value);
        urlParams.put("select_study","1");
        urlParams.put("page",num);
        urlParams.put("limit",limit);
        result(HttpMethod.GET,MainApplication.getInstance().getToken(),urlParams,null,PATH_MOMENTS,daoResult);


    }

    public void getUnReadMsg (DaoResult daoResult){
        Map<String,Object> urlParams = new HashMap<>();
        // GETs /moments/getAttentionUnread with null for both maps, so only the token goes along.
        result(HttpMethod.GET, MainApplication.getInstance().getToken(), null, null, "/moments/getAttentionUnread", daoResult);
    }

    public void readMoment(int id, DaoResult daoResult){
        // Identical request to getMomentInfo: a GET on the base path with the id appended.
        result(HttpMethod.GET, MainApplication.getInstance().getToken(), null, null, PATH_MOMENTS+"/"+id, daoResult);
    }

    public void momentComments(int commentId, DaoResult daoResult){

        // Deletes the comment whose id is appended to the comments path. The request is sent only
        // after the token check passes.
        String token = MainApplication.getInstance().getToken();
        if(TextUtils.isEmpty(token)){
            daoResult.onFailure(401, MainApplication.getInstance().getHttpCodesMsg().get(401));//登录过期
        }else{
            result(HttpMethod.DELETE, MainApplication.getInstance().getToken(), null, null, PATH_MOMENT_COMMENTS+"/"+commentId, daoResult);
        }
    }

}
