/*
 * Holds the server roots and every request path of the shop, order, address, cart, payment and
 * community back end as compile-time string constants, so no code runs here. Relative paths start
 * with a slash. Those ending in "?" expect the query string to be appended straight after them;
 * the rest carry no separator of their own. The two upload entries are already absolute, built on
 * IMAGE_URL. The Java compiler inlines static final String constants into the classes that read
 * them, so those classes keep old values until they are recompiled too.
 */
package com.weltedex.htw.base;

/**
 * url
 *<p/>
 */
public class Api {
	/**
	 * Root for the relative paths below. It has no trailing slash and they begin with one, so
	 * plain concatenation, for example BASE_URL + LOGIN, gives a single separator; adding a slash
	 * to either side would produce a double slash. Paths starting with /pc/ have the same
	 * leading-slash form as the /view/ ones, so they join to this root the same way.
	 */
	public static final String BASE_URL = "http://www.shop.example";
	/**
	 * A second root that, unlike BASE_URL, ends with a slash and names its own port.
	 * UPLOADPOSTPICCACHE and UPLOAD_MEMBER_PIC append paths without a leading slash to it, giving
	 * one separator, and those two constants are full addresses already, so prefixing them with
	 * BASE_URL would break them. GETUPLOADPIC starts and ends with a slash: a file name can follow
	 * it directly, but joining it to IMAGE_URL as it stands would yield two slashes.
	 */
	public static final String IMAGE_URL = "http://www.shop.example:8070/";

    /* 首页*/
    public static final String HOME_PAGE = "/view/good/goodlist";

    /*首页分类*/
    public static final String HOME_PAGE_CATEGORY = "/view/goodtuangou/allPagelist";

    /**
     * Has no trailing "?", unlike the .do? entries, so a query string added here needs its own "?"
     * separator.
     */
    public static final String GROUP_ONE_LIST = "/view/goodgroup/groupOneList";

    /**
     * Same form as GROUP_ONE_LIST. Only the final path segment differs, so the number in the name
     * maps to that segment.
     */
    public static final String GROUP_TWO_LIST = "/view/goodgroup/groupTwoList";

    /**
     * Despite the numbering shared with the two lists above, this path ends in a view segment
     * rather than a list segment, so the name does not predict the path.
     */
    public static final String GROUP_THREE_LIST = "/view/goodgroup/toMobileBrandsView";

    /**
     * Has neither a ".do" suffix nor a trailing "?", matching the other plain list paths rather
     * than the parameterised .do? ones.
     */
    public static final String INDICATOR_LIST = "/view/goodchar/goodcharlist";

    /*商品搜索*/
    public static final String COMMODITY_SEARCH = "/view/solr/solrsearch";

    /* 社区幻灯片*/
    public static final String COMMUNITY_SLIDE = "/view/community/communityslide";
    
    /* 帖子搜索*/
    public static final String TIEZI_SEARCH = "/view/post/postTitlelist.do?";
    
    /* 查询帖子图片*/
    public static final String POST_PIC = "/view/post/selectPostPic";

    /*商品详情------普通*/
    public static final String MERCHANDISE_DETAIL = "/view/goodtuangou/allIdslist.do?";
    
    /*收藏商品*/
    public static final String ADD_MERCHANDISE_FAV = "/view/collection/addCollection.do?";
    
    /*取消收藏商品*/
    public static final String CANCEL_MERCHANDISE_FAV = "/view/collection/cancelCollection.do?";
    
    /* 商品详情-----拼团*/
    public static final String MERCHANDISE_DETAIL_PT = "/view/goodgroup/toNormalGoodInfoView";
    
    /* 收藏*/
    public static final String COLLECTION_LIST = "/view/collection/getCollectionList";

    /* 删除收藏*/
    public static final String DELE_BABY = "/view/collection/deleteCollection";
    
    /*任务列表*/
    public static final String TASK_LIST = "/view/task/getTasks";
    
    /*任务详情*/
    public static final String TASK_DETAIL = "/view/task/getTaskById";

    /*任务完成状态*/
    public static final String TASK_GET_AWARD =	"/view/tasknotes/updateTaskNotes.do?";
    
    /*商品库存*/
    public static final String GET_MERCHANDISE_RESOTRE = "/view/good/getRestore.do?";
    
    /*我的页面信息*/
    public static final String PERSON_CENTER = "/view/member/getMemberDetail";

    /*修改个人信息*/
    public static final String UPDATE_PERSON_INFO = "/view/member/updateMemberInfo.do?";

    /* 注册 */
    public static final String REGISTER = "/view/member/memberRegister";

    /* 登录 */
    public static final String LOGIN = "/view/member/isLogin";

    /*查询所有地址*/
    public static final String ADDRESS_LIST = "/view/address/getAddressById";
    
    /*获取默认地址*/
    public static final String GET_ADDR_DEFAULT = "/view/address/getDefaultAddress.do?";
    
    /*修改地址*/
    public static final String UP_ADDRESS = "/view/address/updateAddress";
    
    /*删除地址*/
    public static final String DEL_ADDRESS = "/view/address/deleteAddress";

    /*设置默认*/
    public static final String SET_ADD_DEFAULT = "/view/address/updateDefaultAddress";
    
    /*添加地址*/
    public static final String ADD_ADDRESS = "/view/address/addAddress";
    
    /*地区*/
    public static final String AREA = "/view/area/getArea";

    /*邮费*/
    public static final String GET_TRANSPORT_FEE = "/view/delivery/getDeliveryCost.do?";

    /*查询运费方式所有省份*/
    public static final String PROVINCE_LIST = "/view/delivery/getwuliucost";
    
    /*省份*/
    public static final String PROVINCE = "/view/area/getProvince";
    
    /*判断用户名是否存在*/
    public static final String CHECK_NAME = "/view/member/checkName";

    /*购物车*/
    /*购物车列表*/
    public static final String SHOPPING_CART_LIST = "/view/shoppingcart/getShoppingCartList";

    /*删除购物车*/
    public static final String SHOPPING_CART_DEL = "/view/shoppingcart/deleteShoppingCartByShoppingCartIdAndMemberId";

    /*添加购物车*/
    public static final String ADD_SHOPPING_CART = "/view/shoppingcart/addShoppingCart.do?";
    
    /*发布评论 (二级)*/
    public static final String REPLY_POST = "/view/reply/toBeChildReply.do?"; 
    
    /*帖子列表（~点赞数量~评论数量）(一级)*/
    public static final String REPLYALLNUMSLIST = "/view/reply/replyAllNumslist";
    
    
    
    /* 查询物流信息 */
    public static final String QUERY_LOGITICS_INFO = "/view/deliverybill/deliveryBillOrderId.do?";

    /*查询购物车商品数量*/
    public static final String SHOPPING_CART_NUM = "/view/shoppingcart/toGoodCounts.do?";
    
    /* 公告*/
    public static final String ANNOUNCEMENT = "/view/notice/noticelist";

    /* 公告详情*/
    public static final String ANNOUNCEMENT_DETAIL = "/view/notice/noticeidlist.do?";
    
    /* 版本更新*/
    public static final String UPDATE_VERSION = "/view/update/updateversion.do?";
    
    /* 确认结算  */
    public static final String BALANCE = "/view/order/addOrder.do?";

    /*确认收货*/
    public static final String REQUIRE_RECEIVE = "/view/order/confirmOrder.do?";

    /*退换货*/
    public static final String REPLY_RETURNS = "/view/order/returnOrder.do?";

    /*退换货订单列表*/
    public static final String RETURNS_ORDER_LIST = "/view/order/getOrderReturnList.do?";
    
    /* 订单--全部 */
    public static final String ALL_PAPAY_LIST = "/view/order/getOrderAllList.do?";

    /*密码保护问题*/
    public static final String PROMPT_QUE = "/view/member/getPasswordProtection";
    
    /* topic list*/
    public static final String POST_TYPE_LIST = "/view/posttype/posttypelist";
    
    /**
     * Sibling of POST_TYPE_LIST, but it sits under /view/post/ rather than /view/posttype/, so the
     * two differ by path prefix as well as by the final segment.
     */
    public static final String POST_TYPE_LIST_L = "/view/post/posttypeidlist";
    
    /* 确认密码和邮箱是否正确 */
    public static final String FIND_PWD_CHECK = "/pc/view/member/findPw1.do?";

    /* 取消订单 */
    public static final String CANCEL_ORDER = "/view/order/cancelOrder.do?";

    /* 待收货订单列表 */
    public static final String WAIT_RECEIVE_ORDER = "/view/order/orderListNotReceive.do?";

    /* 删除订单 */
    public static final String DEL_ORDER = "/view/order/deleteOrder.do?";

    /* 订单详情 */
    public static final String ORDER_DETAIL = "/view/order/orderDetail.do?";

    /* 支付宝返回 */
    public static final String ORDER_PAY_SUCCESS_UPDATE = "/view/order/orderPaySuccess.do?";

    /* 支付宝 */
    public static final String ORDER_PAY_ALIPAY = "/view/alipay/getOrderAlipay.do?";

    /* 银联支付 */
    public static final String ORDER_PAY_UNIONPAY = "/view/alipay/getOrderUnionPay.do?";
    
    /* 环球e-宝支付 */
    public static final String ORDER_PAY_UNITALIPAY = "/view/alipay/getOrderAipg.do?";
    
    /* 查询待付款订单  */
    public static final String WAIT_PAPAY_LIST = "/view/order/orderListNotCost.do?";
    
    /* 查询待付款订单数量  */
    public static final String PAYAY_RECEIVE_NUM = "/view/order/getOrderCount.do?";
    
    /* 所有订单数量 */
    public static final String ALL_ORDER_NUM = "/view/order/getOrderAllCountByMemberId.do?";

    /* 查询所有回复消息 */
    public static final String GET_REPLY_All = "/view/reply/allReplyMesslist";
    
    /**
     * Differs from GET_REPLY_TWO_ALL only in the last path segment. Both take no trailing "?", so
     * any parameters need their own separator.
     */
    public static final String GET_REPLY_TWO = "/view/reply/tochildreplyByIds";
    
    /* 查询所有二级回复消息*/
    public static final String GET_REPLY_TWO_ALL = "/view/reply/allChildreplyByIds";
	
	/* 查询点赞数量*/
    public static final String POST_COLLECT_PRAISE = "/view/post/praiseNumlist";
	
	/* 删除帖子收藏*/
    public static final String POSTS_DELE = "/view/postcollect/deletePostCollect";

    /* 帖子列表*/
    public static final String POSTS_LIST = "/view/postcollect/postBymemberidlist";

    /*发布帖子*/
    public static final String CREATENEWPOST = "/pc/view/community/createNewpost";

    /*发布评论 (一级)*/
    public static final String ADDREPLYPOSTBYONE = "/pc/view/community/addReplyPostByOne";

    /*删除评论 (二级)*/
    public static final String DELETE_CHILD_REPLY =	"/pc/view/community/deleteChildReply";

    /*删除一级评论*/
    public static final String DELETE_REPLY = "/pc/view/community/deleteReply";

    /*删除帖子*/
    public static final String DELETE_POST = "/pc/view/community/deletePost";

    /*签到接口*/
    public static final String SIGN_IN = "/view/registrationnotes/checkRegistration.do?";

    /*查询签到列表*/
    public static final String SIGN_IN_LIST = "/view/registration/getRegistrationList.do?";

    /*收藏帖子*/
    public static final String ADD_POST_COLLECT = "/view/postcollect/addPostCollect";

    /*编辑帖子*/
    public static final String EDIT_POST = "/pc/view/community/editPost?";

    /*修改商品库存*/
    public static final String UPDATE_REPERTORY = "/view/good/updateRestore.do?";

    /*验证第三方注册账号（不重复）*/
    public static final String CHECK_THIRD_ACCOUNT = "/view/member/checkThirdAccount.do?";

    /*用户原创内容*/
    public static final String GETUPLOADPIC = "/upload/post/";
    
    /*上传用户原创icon*/
    public static final String UPLOADPOSTPICCACHE = IMAGE_URL + "view/post/pic/uploadPostPicCache";

    /*上传用户头像*/
    public static final String UPLOAD_MEMBER_PIC = IMAGE_URL + "view/member/updateMemberPic.do?";

    /*反馈意见*/
    public static final String ADD_FEEDBACK = "/view/feedback/addFeedBack";
    
    /*找回密码*/
    public static final String FIND_PWD = "/view/member/getPasswordOnView";
}
