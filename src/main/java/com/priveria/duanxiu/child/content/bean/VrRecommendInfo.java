/*
 * Holds one recommended item: text, image and link strings, a String add time and a long creation
 * time. As in VrInformationInfo, identity is kept in both inforId and id. Both id setters write
 * both fields and getId reads only inforId, so the last setter called wins.
 */
package com.priveria.duanxiu.child.content.bean;

public class VrRecommendInfo {

  private String name;
  private String jumpUrl;
  /**
   * Kept as a String here, unlike the long addtime in VrInformationInfo.
   */
  private String addtime;
  private String author;
  private String pic;
  private String bigpic;
  private String id;
  private String remark;
  private long createTime;
  private String shareImage;
  private long inforId;
  public String getShareImage() {
    return shareImage;
  }

  public void setShareImage(String shareImage) {
    this.shareImage = shareImage;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public long getInforId() {
    return inforId;
  }

  /**
   * Mirrors the number into id as decimal text, e.g. 15 gives "15".
   */
  public void setInforId(long inforId) {
    this.inforId = inforId;
    this.id = inforId+"";
  }

  public void setAddtime(String addtime) {
    this.addtime = addtime;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setBigpic(String bigpic) {
    this.bigpic = bigpic;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setId(String id) {
    this.id = id;
    // Parsed as a long to match inforId; null or non-numeric text sets inforId to 0.
    try {
      this.inforId = Long.parseLong(this.id);
    } catch (NumberFormatException e) {
      this.inforId = 0;
    }
  }

  public void setPic(String pic) {
    this.pic = pic;
  }

  public void setJumpUrl(String jumpUrl) {
    this.jumpUrl = jumpUrl;
  }

  public String getAddtime() {
    return addtime;
  }

  public String getAuthor() {
    return author;
  }

  public String getName() {
    return name;
  }

  public String getBigpic() {
    return bigpic;
  }

  public String getRemark() {
    return remark;
  }

  /**
   * Derived from inforId, so an id set as " 12" reads back as "0", because the leading space makes
   * it fail to parse.
   */
  public String getId() {
    return inforId+"";
  }

  public String getPic() {
    return pic;
  }

  public String getJumpUrl() {
    return jumpUrl;
  }
}
