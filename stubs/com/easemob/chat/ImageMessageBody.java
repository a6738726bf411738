// Stand-in for the Easemob 2.x SDK's ImageMessageBody: an image message's content.
package com.easemob.chat;

public class ImageMessageBody extends FileMessageBody {
}
