// Stand-in for the Easemob 2.x SDK's NormalFileMessageBody: the content of a file message that a
// client sends, made from a local file.
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
    }
}
