/*
 * Keeps one instance of each of the app's Dao classes as public fields on a lazily created
 * singleton, and maps several bean types onto local database rows through DBUtil. Saving a user
 * first removes the avatar and location rows referenced by the stored copy. It then writes the
 * cover, avatar, location and the three open-account entries, and finally the user, each matched
 * by id or by type. A moment task is saved together with its media, which carry the task's
 * generated id as taskId, and reloading attaches the media rows with that taskId back onto each
 * task.
 */
package cn.selvoto.utils;

import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.LocationBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.MyLocationBean;
import cn.selvoto.bean.OpenUserBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.dao.AdDao;
import cn.selvoto.dao.AreasDao;
import cn.selvoto.dao.CodesDao;
import cn.selvoto.dao.DanceDao;
import cn.selvoto.dao.EventDao;
import cn.selvoto.dao.FeedBackDao;
import cn.selvoto.dao.FileDao;
import cn.selvoto.dao.FocusDao;
import cn.selvoto.dao.GroupsDao;
import cn.selvoto.dao.MenusDao;
import cn.selvoto.dao.MomentsDao;
import cn.selvoto.dao.NotificationDao;
import cn.selvoto.dao.PushEventDao;
import cn.selvoto.dao.ReportsDao;
import cn.selvoto.dao.SectionsDao;
import cn.selvoto.dao.TagDao;
import cn.selvoto.dao.TokensDao;
import cn.selvoto.dao.TokensPhpDao;
import cn.selvoto.dao.UpdataDao;
import cn.selvoto.dao.UpyunDao;
import cn.selvoto.dao.UsersDao;
import cn.selvoto.dao.YzbDao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class DaoUtil {

	/**
	 * The private constructor leaves getInstance as the only way to obtain an instance.
	 */
	private DaoUtil() {
	}

	private static DaoUtil instance;

	public static DaoUtil getInstance() {
		if (instance == null)
			instance = new DaoUtil();
		return instance;
	}

	/**
	 * Each Dao is created once with the singleton and shared by every caller.
	 */
	public UsersDao usersDao = new UsersDao();
	public CodesDao codesDao = new CodesDao();
	public GroupsDao groupsDao = new GroupsDao();
	public TokensDao tokensDao = new TokensDao();
	public TokensPhpDao tokensPhpDao = new TokensPhpDao();
	public SectionsDao sectionsDao = new SectionsDao();
	public MomentsDao momentsDao = new MomentsDao();
	public UpyunDao upyunDao = new UpyunDao();
	public FileDao fileDao = new FileDao();
	public AreasDao areasDao = new AreasDao();
	public EventDao eventDao = new EventDao();
	public ReportsDao reportsDao = new ReportsDao();
	public FeedBackDao feedBackDao = new FeedBackDao();
	public PushEventDao pushEventDao = new PushEventDao();
	public NotificationDao notificationDao = new NotificationDao();
	public FocusDao focusDao = new FocusDao();
	public AdDao adDao = new AdDao();
	public TagDao tagDao = new TagDao();
	public UpdataDao updataDao = new UpdataDao();
	public DanceDao danceDao = new DanceDao();
	public YzbDao yzbDao = new YzbDao();
	public MenusDao menusDao = new MenusDao();

	public void userBeanToDB(UserBean userBean) {
		// Reads the stored copy by id so that its old avatar and location rows can be deleted
		// before the new ones are written.
		UserBean dbUserBean = DBUtil.getInstance().getDataFromDb(
				UserBean.class,
				Selector.from(UserBean.class).where("id", "=", userBean.getId()));
		if (dbUserBean != null) {
			if (dbUserBean.getAvatar() != null)
				DBUtil.getInstance().delete(
						FileBean.class,
						WhereBuilder.b("id", "=", dbUserBean.getAvatar()
								.getId()));
			if (dbUserBean.getUserLocation() != null)
				DBUtil.getInstance().delete(
						LocationBean.class,
						WhereBuilder.b("id", "=", dbUserBean.getUserLocation()
								.getId()));
		}
		if (userBean.getCover() != null)
			fileBeanToDB(userBean.getCover());
		if (userBean.getAvatar() != null)
			fileBeanToDB(userBean.getAvatar());
		if (userBean.getUserLocation() != null)
			userLocationToDB(userBean.getUserLocation());
		// A null open-account bean deletes the row stored under that type, so an unlinked account
		// leaves no row behind.
		userOpenBeanToDB("by_qq", userBean.getUserQQ());
		userOpenBeanToDB("by_wechat", userBean.getUserWX());
		userOpenBeanToDB("by_weibo", userBean.getUserWeiBo());
		// The user row is written last, after the files, location and open-account rows it refers
		// to.
		DBUtil.getInstance().saveOrUpdateBinding(UserBean.class, userBean,
				WhereBuilder.b("id", "=", userBean.getId()));
	}

	public void userLocationToDB(LocationBean locationBean) {
		DBUtil.getInstance().saveOrUpdateBinding(LocationBean.class,
				locationBean,
				WhereBuilder.b("id", "=", locationBean.getId()));
	}

	public void userOpenBeanToDB(String type, OpenUserBean openUserBean) {
		// Rows are matched only by type, so each type string maps to whichever rows carry it.
		if (openUserBean != null)
			DBUtil.getInstance().saveOrUpdateBinding(OpenUserBean.class,
					openUserBean, WhereBuilder.b("type", "=", type));
		else
			DBUtil.getInstance().delete(OpenUserBean.class,
					WhereBuilder.b("type", "=", type));
	}

	public void fileBeanToDB(FileBean fileBean) {
		DBUtil.getInstance().saveOrUpdateBinding(FileBean.class, fileBean,
				WhereBuilder.b("id", "=", fileBean.getId()));
	}

	public void updateMyLocation(MyLocationBean myLocationBean) {
		// Clearing first leaves only the latest location, which getMyLocation reads back as the
		// first row.
		DBUtil.getInstance().clearData(MyLocationBean.class);
		DBUtil.getInstance().save(MyLocationBean.class, myLocationBean);
	}

	public MyLocationBean getMyLocation() {
		// The null selector reads all rows; the result is null when the table is empty or missing.
		return DBUtil.getInstance().getDataFromDb(MyLocationBean.class, null);
	}

	public void saveMomentTaskToDB(MomentTaskBean momentTaskBean) {
		// This save must come first so that getId() returns the generated id used as each media
		// row's taskId. getMediaBeans() must not return null, or the loop below fails.
		DBUtil.getInstance().saveBindingId(MomentTaskBean.class, momentTaskBean);
		List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
		for (MomentTaskMediaBean taskMediaBean : mediaBeans) {
			taskMediaBean.setTaskId(momentTaskBean.getId());
		}
		DBUtil.getInstance().saveAll(MomentTaskMediaBean.class, mediaBeans);
	}
	
	public void updateMomentTaskStatus(MomentTaskBean momentTaskBean) {
		// Updates only when a row with this id exists; a task that was never saved stays unsaved.
		DBUtil.getInstance().update(MomentTaskBean.class, momentTaskBean, WhereBuilder.b("id", "=", momentTaskBean.getId()));
	}
	
	public void updateMomentTaskMediaStatus(MomentTaskMediaBean momentTaskMediaBean) {
		DBUtil.getInstance().update(MomentTaskMediaBean.class, momentTaskMediaBean, WhereBuilder.b("id", "=", momentTaskMediaBean.getId()));
	}

	public List<MomentTaskMediaBean> getMomentTaskMedias(int taskId) {
		return DBUtil.getInstance().getDatasFromDb(MomentTaskMediaBean.class,
				Selector.from(MomentTaskMediaBean.class).where("taskId", "=", taskId));
	}

	public List<MomentTaskBean> getMomentTasks() {
		List<MomentTaskBean> momentTaskBeans = DBUtil.getInstance()
				.getDatasFromDb(MomentTaskBean.class, null);
		if (momentTaskBeans != null) {
			for (MomentTaskBean momentTaskBean : momentTaskBeans) {
				// Runs one media query per task and replaces each task's media list with the
				// stored rows.
				momentTaskBean.setMediaBeans(getMomentTaskMedias(momentTaskBean
						.getId()));
			}
		}
		return momentTaskBeans;
	}

	public void deleteMomentTask(MomentTaskBean momentTaskBean) {
		// Media rows are deleted before the task row, both keyed by the task's id.
		DBUtil.getInstance().delete(MomentTaskMediaBean.class,
				WhereBuilder.b("taskId", "=", momentTaskBean.getId()));
		DBUtil.getInstance().delete(MomentTaskBean.class,
				WhereBuilder.b("id", "=", momentTaskBean.getId()));
	}

	public void momentTaskClear() {
		// Deletes every row of both tables but keeps the tables themselves.
		DBUtil.getInstance().clearData(MomentTaskBean.class);
		DBUtil.getInstance().clearData(MomentTaskMediaBean.class);
	}

	public void momentToDB(List<MomentsBean> momentsBeans) {
		for (MomentsBean momentsBean : momentsBeans) {
		}
	}
}
