/*
 * Holds one gift event's sender and reward fields and moves them through an Android Parcel.
 * writeToParcel, the Parcel constructor and readFromParcel must keep the same order and types: int
 * giftid, long memberid, two strings, two ints, a string, then a long. If the order or a type
 * changes in only one of them, the fields are read into the wrong slots.
 */
package tv.garvoza.play.view.im;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseGiftBean implements Parcelable{

	private int giftid;
	private long memberid;
	private String nickname;
	private String avatar;
	
	private int level;
	private int ytypevt;
	private String ytypename;
	private long goldcoins;//金币奖励数量
	
	public BaseGiftBean(){
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(giftid);
        dest.writeLong(memberid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        
        dest.writeInt(level);
        dest.writeInt(ytypevt);
        dest.writeString(ytypename);
        dest.writeLong(goldcoins);

	}
	
	/**
	 * Used by CREATOR to build a new instance from a Parcel.
	 */
	protected BaseGiftBean(Parcel in) {
		giftid = in.readInt();
		memberid = in.readLong();
		nickname = in.readString();
		avatar = in.readString();
		
		level = in.readInt();
		ytypevt = in.readInt();
		ytypename = in.readString();
		goldcoins = in.readLong();
	}
	
	/**
	 * Refills an existing instance in place, in the same order as writeToParcel.
	 */
	public void readFromParcel(Parcel in) {
		giftid = in.readInt();
		memberid = in.readLong();
		nickname = in.readString();
		avatar = in.readString();
		
		level = in.readInt();
		ytypevt = in.readInt();
		ytypename = in.readString();
		goldcoins = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Lets Parcel rebuild single instances and typed arrays of BaseGiftBean.
	 */
	public static final Parcelable.Creator<BaseGiftBean> CREATOR
    = new Parcelable.Creator<BaseGiftBean>() {
		public BaseGiftBean createFromParcel(Parcel in) {
			return new BaseGiftBean(in);
		}

		public BaseGiftBean[] newArray(int size) {
			return new BaseGiftBean[size];
		}
	 };

	public int getGiftid() {
		return giftid;
	}

	public void setGiftid(int giftid) {
		this.giftid = giftid;
	}

	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getYtypevt() {
		return ytypevt;
	}

	public void setYtypevt(int ytypevt) {
		this.ytypevt = ytypevt;
	}

	public String getYtypename() {
		return ytypename;
	}

	public void setYtypename(String ytypename) {
		this.ytypename = ytypename;
	}

	public long getGoldcoins() {
		return goldcoins;
	}

	public void setGoldcoins(long goldcoins) {
		this.goldcoins = goldcoins;
	}

}
