package com.mirelor.askdoctor.main.bean;

import com.mirelor.common.bean.BaseBean;
import com.mirelor.common.utils.AppUtils;

/**
 * <b>功能描述：</b>用户评论信息<br />
 * <b>使用说明：</b>在评论列表中使用<br />
 *
 */
public class UserCommentItem extends BaseBean {
	
	/**
	 * Equality and hashing use only id; the other fields do not take part.
	 */
	private String id;
	private String user;
	private String user_sn;
	private String to_user;
	private String to_sn;
	private String content;
	private int to_act;
	private int toact;
	private String pic;
	private long pdate;
	
	@Override
	public boolean equals(Object o) {
		// When BaseBean's equals accepts o, the id check is skipped. Otherwise o must be non-null
		// and carry a non-null id equal to this one, so two items with null ids are never equal
		// here.
		if(!super.equals(o)){
			if(o == null){
				return false;
			}
			UserCommentItem other = (UserCommentItem) o;					
			if(other.getId() == null || !other.getId().equals(this.getId())){
				return false;
			}
		}		
		
		return true;
	}
	
	/**
	 * <p>返回评论内容
	 * @return 评论内容
	 **/
	public String getContent() {
		return content;
	}

	/**
	 * <p>返回评论唯一识别id
	 * @return 评论唯一识别id
	 **/
	public String getId() {
		return id;
	}

	/**
	 * <p>返回服务端时间戳字段
	 * @return 服务端时间戳字段
	 **/
	public long getPdate() {
		return pdate;
	}

	/**
	 * <p>返回用户头像地址
	 * @return 用户头像地址
	 **/
	public String getPic() {
		return pic;
	}

	/**
	 * <p>返回To act
	 * @return To act
	 **/
	public int getTo_act() {
		return to_act;
	}

	/**
	 * <p>返回目标用户序列号
	 * @return 目标用户序列号
	 **/
	public String getTo_sn() {
		return to_sn;
	}

	/**
	 * <p>返回目标用户昵称
	 * @return 目标用户昵称
	 **/
	public String getTo_user() {
		return to_user;
	}

	/**
	 * <p>返回to act
	 * @return to act
	 **/
	public int getToact() {
		return toact;
	}

	/**
	 * <p>返回当前评论用户名称
	 * @return 当前评论用户名称
	 **/
	public String getUser() {
		return user;
	}

	/**
	 * <p>返回当前评论用户序列号
	 * @return 当前评论用户序列号
	 **/
	public String getUser_sn() {
		return user_sn;
	}
	
	/**
	 * <p>hash编码，返回id作为hashid
	 * @return int id作为hashid
	 **/
	@Override
	public int hashCode(){
		// Hashes only id, matching equals, so items with the same id fall in the same bucket of a
		// hash-based collection.
		return AppUtils.getHashCode(null, new String[]{this.getId()});
	}

	/**
	 * <p>设置评论内容
	 * @param content 评论内容
	 **/
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * <p>设置评论唯一识别id
	 * @param id 评论唯一识别id
	 **/
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * <p>设置服务端时间戳字段
	 * @param pdate 服务端时间戳字段
	 **/
	public void setPdate(long pdate) {
		this.pdate = pdate;
	}

	/**
	 * <p>设置用户头像地址
	 * @param pic 用户头像地址
	 **/
	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * <p>设置To act
	 * @param to_act To act
	 **/
	public void setTo_act(int to_act) {
		this.to_act = to_act;
	}

	/**
	 * <p>设置目标用户序列号
	 * @param to_sn 目标用户序列号
	 **/
	public void setTo_sn(String to_sn) {
		this.to_sn = to_sn;
	}

	/**
	 * <p>设置目标用户昵称
	 * @param to_user 目标用户昵称
	 **/
	public void setTo_user(String to_user) {
		this.to_user = to_user;
	}

	/**
	 * <p>设置to act
	 * @param toact to act
	 **/
	public void setToact(int toact) {
		this.toact = toact;
	}

	/**
	 * <p>设置当前评论用户名称
	 * @param user 当前评论用户名称
	 **/
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * <p>设置当前评论用户序列号
	 * @param user_sn 当前评论用户序列号
	 **/
	public void setUser_sn(String user_sn) {
		this.user_sn = user_sn;
	}
	
	@Override
	public String toString() {
		// Only user_sn, content, user and pdate are printed; id and pic do not appear.
		StringBuilder sb = new StringBuilder("UserCommentItem--");
		sb.append("user_sn").append(":").append(this.user_sn);
		sb.append(",").append("content").append(":").append(this.content);
		sb.append(",").append("user").append(":").append(this.user);
		sb.append(",").append("pdate").append(":").append(this.pdate);
		return sb.toString();
	}
}
