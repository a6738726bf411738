// Stand-in for the Easemob 2.x SDK's FileMessageBody: a file message's content (name, local path,
// remote address and share secret), handed between screens as a Parcelable.
package com.easemob.chat;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FileMessageBody extends MessageBody implements Parcelable {
    protected String fileName;
    protected String localUrl;
    protected String remoteUrl;
    protected String secret;

    protected FileMessageBody() {
    }

    protected FileMessageBody(Parcel in) {
        fileName = in.readString();
        localUrl = in.readString();
        remoteUrl = in.readString();
        secret = in.readString();
    }

    /** The body a receiver gets: the sent file is the remote one, kept under the chat folder once downloaded. */
    FileMessageBody received() {
        FileMessageBody b = this instanceof ImageMessageBody ? new ImageMessageBody() : new FileMessageBody();
        b.fileName = fileName;
        b.remoteUrl = localUrl;
        b.localUrl = new File(new File(Environment.getExternalStorageDirectory(), "easemob/files"), fileName).getPath();
        b.secret = secret;
        return b;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
        dest.writeString(secret);
    }

    public static final Creator<FileMessageBody> CREATOR = new Creator<FileMessageBody>() {
        @Override
        public FileMessageBody createFromParcel(Parcel in) {
            return new FileMessageBody(in);
        }

        @Override
        public FileMessageBody[] newArray(int size) {
            return new FileMessageBody[size];
        }
    };
}
