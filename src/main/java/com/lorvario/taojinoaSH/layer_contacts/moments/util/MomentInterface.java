/*
 * Declares the moment actions: like, comment, reply to a comment, delete a comment and delete a
 * moment. Each takes its ids as strings plus a Handler.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util;

import android.os.Handler;

public interface MomentInterface {
	// 点赞
	public void likeMoment(String dId, Handler handler);

	// 评论动态
	public void commentMoment(String dId, String content, Handler handler);

	// 回复评论
	public void replyComment(String cId, String r_uId, String r_uName, String content, Handler handler);

	// 删除动态评论
	public void deleteComment(String cId, Handler handler);

	// 删除动态
	public void deleteTrendComment(String dId, Handler handler);

}
