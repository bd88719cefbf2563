package cn.renvelor.social.bean;

/**
 * An item of MessageDiscussList.userDiscussList: a comment with its names and image, as
 * DiscussInfoBean.
 */
public class DiscussModel extends DiscussInfoBean {

}
