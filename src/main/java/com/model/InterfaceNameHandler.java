/*
 * Maps each TaskType constant to the relative request path string for that task, using one switch
 * in a single static method. The method has no fields or shared state, so each call depends only
 * on its argument and can be made in any order. A matched case stores its path in a local and
 * breaks out, and the local is returned after the switch. Constants without a case fall to the
 * default branch and come back as null. Several constants share one path, and one pair shares a
 * case body, so the mapping is many-to-one and cannot be inverted.
 */
package com.model;

/**
 * Holds only the one static lookup method and declares no fields or constructors, so calls never
 * depend on earlier calls.
 */
public class InterfaceNameHandler {
	/**
	 * Returns the path string paired with the given task, for example TaskOrMethod_UserLogin gives
	 * "user/login". It returns null for any constant that has no case below. A null argument
	 * throws NullPointerException as soon as the switch evaluates it.
	 */
	public static String getMethodName(TaskType task) {
		 // Starts as null so that a constant reaching the default branch, which assigns nothing,
		 // makes the method return null instead of a path.
		 String method = null;
		 // Each case assigns one literal and then breaks. Removing a break lets control run into
		 // the next case, whose assignment overwrites the value, so the task would get its
		 // neighbour's path. The order of cases does not change the result, because every label is
		 // a distinct constant.
		 switch (task) {
		 // Most values take the form "module/action", with no leading slash. The exceptions
		 // further down are noted where they occur.
		 case TaskOrMethod_SettingsGet:
			 method = "settings/get";
			 break;
         // A case label must spell the TaskType constant exactly as it is declared. If a constant
         // is renamed in TaskType, the matching label here has to change with it, or this file
         // will not compile.
         case TaskOrMethod_UserGetUser:
        	 method = "user/getUser";
        	 break;
         case TaskOrMethod_UserLogin:
        	 method = "user/login";
        	 break;
         case TaskOrMethod_UserLogout:
        	 method = "user/logout";
        	 break;
         // "user/register" and the later "user/newregister" are separate paths, each returned for
         // its own constant, and neither falls through to the other.
         case TaskOrMethod_UserRegister:
        	 method = "user/register";
        	 break;
         case TaskOrMethod_UserGetPhoto:
        	 method = "user/getPhoto";
        	 break;
	     case TaskOrMethod_UserCheckName:
	    	 method = "user/checkName";
	    	 break;
	     case TaskOrMethod_UserGetCode:
	    	 method = "user/getCode";
	    	 break;
	     // The path is returned character for character, including the all-lowercase
	     // "verifyimage". A caller gets exactly this spelling and case.
	     case TaskOrMethod_UserVerifyimage:
	    	 method = "user/verifyimage";
	    	 break;
	     case TaskOrMethod_UserSendPhoneCode:
	    	 method = "user/sendPhoneCode";
	    	 break;
	     case TaskOrMethod_UserCheckCode:
	    	 method = "user/checkCode";
	    	 break;
	     case TaskOrMethod_UserResetPwd:
	    	 method = "user/resetPwd";
	    	 break;
	     case TaskOrMethod_UserSetProfile:
	    	 method = "user/setProfile";
	    	 break;
	     case TaskOrMethod_UserSetProperties:
	    	 method = "user/setProperties";
	    	 break;
	     case TaskOrMethod_UserListIntegrals:
	    	 method = "user/listIntegrals";
	    	 break;
	     case TaskOrMethod_UserShare:
	    	 method = "user/share";
	    	 break;
	     case TaskOrMethod_UserUntreated:
	    	 method = "user/untreated";
	    	 break;
	     case TaskOrMethod_UserOrdersCount:
	    	 method = "user/ordersCount";
	    	 break;
	     case TaskOrMethod_UserUpdatePwd:
	    	 method = "user/updatePwd";
	    	 break;
	     case TaskOrMethod_UserBangdingPhone:
	    	 method = "user/bangdingPhone";
	    	 break;
		 // The "mycampus/" and "campus/" prefixes are separate strings. A task is matched only by
		 // its constant, never by a shared prefix.
		 case TaskOrMethod_MycampusSearch:
			 method = "mycampus/search";
			 break;
		 case TaskOrMethod_MycampusMoreServers:
			 method = "mycampus/moreServers";
			 break;
		 case TaskOrMethod_MycampusMoreInformations:
			 method = "mycampus/moreInformations";
			 break;
		 case TaskOrMethod_MycampusMoreActivities:
			 method = "mycampus/moreActivities";
			 break;
		 case TaskOrMethod_CampusListTypes:
			 method = "campus/listTypes";
			 break;
		 case TaskOrMethod_CampusListServers:
			 method = "campus/listServers";
			 break;
		 case TaskOrMethod_CampusFavorites:
			 method = "campus/favorites";
			 break;
		 case TaskOrMethod_CampusGetServer:
			 method = "campus/getServer";
			 break;
		 case TaskOrMethod_ActivityListActivities:
			 method = "activity/listActivities";
			 break;
		 case TaskOrMethod_ActivityGetActivity:
			 method = "activity/getActivity";
			 break;
		 // This case sits among the activity cases, not beside the other mycampus cases. Its place
		 // in the switch has no effect on which value it returns.
		 case TaskOrMethod_MycampusGet:
			 method = "mycampus/get";
			 break;
		 case TaskOrMethod_HobbygroupListTypes:
			 method = "hobbygroup/listTypes";
			 break;
		 case TaskOrMethod_HobbygroupListHobbyGroups:
			 method = "hobbygroup/listHobbyGroups";
			 break;
		 case TaskOrMethod_HobbygroupGetHobbyGroup:
			 method = "hobbygroup/getHobbyGroup";
			 break;
		 case TaskOrMethod_HobbygroupListPosts:
			 method = "hobbygroup/listPosts";
			 break;
		 case TaskOrMethod_HobbygroupDeletePosts:
			 method = "hobbygroup/deletePosts";
			 break;
		 case TaskOrMethod_HobbygroupRepliedPosts:
			 method = "hobbygroup/repliedPosts";
			 break;
		 case TaskOrMethod_InformationListInformations:
			 method = "information/listInformations";
			 break;
		 case TaskOrMethod_InformationGetInformation:
			 method = "information/getInformation";
			 break;
		 case TaskOrMethod_DiscussListDiscussions:
			 method = "discuss/listDiscussions";
			 break;
		 case TaskOrMethod_DiscussSendDiscussion:
			 method = "discuss/sendDiscussion";
			 break;
		 case TaskOrMethod_DiscussDeleteDiscussion:
			 method = "discuss/deleteDiscussion";
			 break;
		 case TaskOrMethod_CommunityListCommunities:
			 method = "community/listCommunities";
			 break;
		 case TaskOrMethod_CommunityGetCommunity:
			 method = "community/getCommunity";
			 break;
		 case TaskOrMethod_FavoriteApply:
			 method = "favorite/apply";
			 break;
		 case TaskOrMethod_FavoriteMallApply:
			 method = "favorite/mallApply";
			 break;
		 case TaskOrMethod_FavoriteList:
			 method = "favorite/list";
			 break;
		 case TaskOrMethod_FavoriteMallList:
			 method = "favorite/mallList";
			 break;
		 case TaskOrMethod_HobbygroupSendPost:
			 method = "hobbygroup/sendPost";
			 break;
		 // This label starts with a lowercase "hobbygroup", unlike its neighbours, because it must
		 // match the constant's declared spelling exactly.
		 case TaskOrMethod_hobbygroupGetPost:
			 method = "hobbygroup/getPost";
			 break;
		 case TaskOrMethod_HobbygroupAgrenPosts:
			 method = "hobbygroup/agrenPosts";
			 break;
		 // This value has three segments, so callers must not assume that every returned path
		 // splits into exactly two parts at a slash.
		 case TaskOrMethod_CampusMlhsTypes:
			 method = "campus/mlhs/types";
			 break;
		 case TaskOrMethod_MessageClassifiedMsgs:
			 method = "message/classifiedMsgs";
			 break;
		 case TaskOrMethod_MessageListAdminMsgs:
			 method = "message/listAdminMsgs";
			 break;
		 case TaskOrMethod_MessageListChat:
			 method = "message/listChat";
			 break;
		 case TaskOrMethod_MessageSendMsg:
			 method = "message/sendMsg";
			 break;
		 case TaskOrMethod_MessageUpdateMsgStatus:
			 method = "message/updateMsgStatus";
			 break;
		 case TaskOrMethod_UserListFriends:
			 method = "user/listFriends";
			 break;
		 case TaskOrMethod_UserListQuasiFriends:
			 method = "user/listQuasiFriends";
			 break;
		 case TaskOrMethod_InformationListTypes:
			 method = "information/listTypes";
			 break;
		 case TaskOrMethod_UserApprove:
			 method = "user/approve";
			 break;
		 case TaskOrMethod_UserApply:
			 method = "user/apply";
			 break;
		 // This label has no body of its own and falls through to the next one.
		 // TaskOrMethod_UserMallUploadPhoto and TaskOrMethod_UserUploadPhoto therefore both return
		 // "user/uploadPhoto".
		 case TaskOrMethod_UserMallUploadPhoto:
		 case TaskOrMethod_UserUploadPhoto:
			 method = "user/uploadPhoto";
			 break;
		 case TaskOrMethod_UserDeletePhoto:
			 method = "user/deletePhoto";
			 break;
		 case TaskOrMethod_MessageListMsgs:
			 method = "message/listMsgs";
			 break;
		 // The prefix here is "setting/", while other cases use "settings/". Each case returns its
		 // own literal unchanged.
		 case TaskOrMethod_SettingGetDictionary:
			 method = "setting/getDictionary";
			 break;
		 //调研话题
		 case TaskOrMethod_SurveyHome:
			 method = "survey/home";
			 break;
		 //获取调研话题详情
		 case TaskOrMethod_SurveyGetTopic:
			 method = "survey/getTopic";
			 break;
		 //提交调研话题答案
		 case TaskOrMethod_SurveySubmit:
			 method = "survey/submit";
			 break;
		 //获取新生入学问题列表
		 case TaskOrMethod_EnrolListqa:
			 method = "enrol/listqa";
			 break;
		 case TaskOrMethod_EnrolProgress:
			 method = "enrol/progress";
			 break;
		 //获取课程表
		 case TaskOrMethod_CourseListCourse:
			 method = "course/listCourse";
			 break;
		 //提交上报
		 case TaskOrMethod_ReportSaveReport:
			 method = "report/saveReport";
			 break;
		 //获取投票详情列表
		 case TaskOrMethod_VoteGetVoteTopic:
			 method = "vote/getVoteTopic";
			 break;
		 //提交投票
		 case TaskOrMethod_VoteVoteSubmit:
			 method = "vote/voteSubmit";
			 break;
		 //获取商城首页信息
		 case TaskOrMethod_MallHomeHome:
			 method = "mallHome/home";
			 break;
		 //获取所有商品分类
		 case TaskOrMethod_GoodsTypeListGoodsType:
			 method = "goodsType/listGoodsType";
			 break;
		 //获取商城店铺信息
		 case TaskOrMethod_ShopShopData:
			 method = "shop/shopData";
			 break;
		 //获取所有商品列表
		 case TaskOrMethod_GoodsListGoods:
			 method = "goods/listGoods";
			 break;
		 //获取商品详情
		 case TaskOrMethod_GoodsGoodsData:
			 method = "goods/goodsData";
			 break;
		 //保存购物车
		 case TaskOrMethod_ShoppingCarSaveShoppingCar:
			 method = "shoppingCar/saveShoppingCar";
			 break;
		 //获取购物车列表
		 case TaskOrMethod_ShoppingCarListShoppingCar:
			 method = "shoppingCar/listShoppingCar";
			 break;
		 //保存订单
		 case TaskOrMethod_OrdersSaveOrders:
			 method = "orders/saveOrders";
			 break;
		 // Several constants lead to "saveNewOrders" paths under different prefixes: "orders/"
		 // here, then "common/" and "groupbuying/" further down. Each constant picks its own
		 // prefix.
		 case TaskOrMethod_OrdersSaveNewOrders:
			 method = "orders/saveNewOrders";
			 break;
		 //获取地址列表
		 case TaskOrMethod_UserAddressListUserAddress:
			 method = "userAddress/listUserAddress";
			 break;
		 //获取订单列表
		 case TaskOrMethod_OrdersListOrders:
			 method = "orders/listOrders";
			 break;
		 case TaskOrMethod_UserAddressSaveUserAddress:
			 method = "userAddress/saveUserAddress";
			 break;
		 case TaskOrMethod_UserAddressUpdateUserAddress:
			 method = "userAddress/updateUserAddress";
			 break;
		 case TaskOrMethod_UserAddressDelUserAddress:
			 method = "userAddress/delUserAddress";
			 break;
		 //获取店铺列表
		 case TaskOrMethod_ShopListShop:
			 method = "shop/listShop";
			 break;
		 //获取热门推荐商品列表
		 case TaskOrMethod_HotRecommendlistGoods:
			 method = "hotRecommend/listGoods";
			 break;
		 //删除购物车
		 case TaskOrMethod_ShoppingCarDelShoppingCar:
			 method = "shoppingCar/delShoppingCar";
			 break;
		 //获取店铺分类列表
		 case TaskOrMethod_Shop_ListShopType:
			 method = "shop/listShopType";
			 break;
		 //检查购物车内商品
		 case TaskOrMethod_ShoppingCarCheckGoods:
			 method = "shoppingCar/checkGoods";
			 break;
		case TaskOrMethod_Goods_GoodsEvaluate:
			method = "goods/goodsEvaluate";	//商品评价
			break;
		case TaskOrMethod_CustomGoodsList:
			method = "customgoods/goodsList";	//获取定制列表
			break;
			// The indentation changes from here on, but these cases still belong to the same
			// switch. SecondHandandLost returns the list path "secondhandandlost/listSecond".
			case TaskOrMethod_SecondHandandLost:
				//获取闲置物列表
				method = "secondhandandlost/listSecond";
				break;
			case TaskOrMethod_SecondHandandLostPublish:
				//闲置物信息发布
				method = "secondhandandlost/sendSecond";
				break;
			case TaskOrMethod_SecondHandandLostFinish:
				//闲置物信息完结
				method = "secondhandandlost/finishSecond";
				break;
			case TaskOrMethod_SecondHandandLostDelete:
				//闲置物信息删除
				method = "secondhandandlost/deleteSecond";
				break;
			case TaskOrMethod_SecondHandandLostDetails:
				//闲置物信息详情
				method = "secondhandandlost/getSecond";
				break;
			case TaskOrMethod_RecruitServiceList:
				//获取招聘服务列表
				method = "recruit/listRecruit";
				break;
			case TaskOrMethod_RecruitServiceSend:
				//招聘服务发布
				method = "recruit/sendRecruit";
				break;
			case TaskOrMethod_RecruitServiceDelete:
				//招聘服务删除
				method = "recruit/deleteRecruit";
				break;
			case TaskOrMethod_RecruitServiceFinish:
				//招聘服务完结
				method = "recruit/finishRecruit";
				break;
			case TaskOrMethod_RecruitServiceDetails:
				//招聘服务详情
				method = "recruit/getRecruit";
				break;
			// The path does not follow the constant's name. To learn a task's path, read the
			// literal in its case, because it cannot be derived from the constant name.
			case TaskOrMethod_GetEnglishScore:
				//获取外语成绩
				method="thirdparty/getCET";
				break;
			case TaskOrMethod_CommonServerInfo:
				//获取常用服务代码
				method="common/getCommonServer";
				break;
			case TaskOrMethod_CommonServerSubmit:
				//常用服务代码提交
				method="common/submitCommonServer";
				break;
			// This value is a single segment with no slash.
			case TaskOrMethod_GetWay:
				method="getway";
				break;
			case TaskOrMethod_OneCardSolutionGetCard:
				//一卡通查询
				method="card/getCard";
				break;
			// OneCardSolutionList returns "card/getConsumeOrSave", a path whose wording is
			// unrelated to the word "List" in the constant.
			case TaskOrMethod_OneCardSolutionList:
				//一卡通查询流水
				method="card/getConsumeOrSave";
				break;
			case TaskOrMethod_OneCardSolutionReportLoss:
				//一卡通挂失
				method="card/custLoss";
				break;
			case TaskOrMethod_OrdersGetPayUrl:
				//获取去支付的URL
				method="orders/getPayUrl";
				break;
			case TaskOrMethod_OrdersEvaluateOrders:
				//提交订单评论
				method="orders/evaluateOrders";
				break;
			case TaskOrMethod_OrdersUpdateOrderStatus:
				//修改订单状态
				method="orders/updateOrderStatus";
				break;
			case TaskOrMethod_CommonGetPayUrl:
				//获取通用支付地址
				method="common/getPayUrl";
				break;
			case TaskOrMethod_ApplyCommunity:
				//个人申请社团
				method="community/applyCommunity";
				break;
			case TaskOrMethod_CommunityGetStructure:
				//获取社团的组织结构
				method="community/getStructure";
				break;
			// CommunityGetUserStructure returns "community/getUserCommunity", not a path ending in
			// "Structure".
			case TaskOrMethod_CommunityGetUserStructure:
				//获取用户所在的社团
				method="community/getUserCommunity";
				break;
			case TaskOrMethod_QualityCountCredits:
				//拓学分
				method="quality/countCredits";
				break;
			case TaskOrMethod_QualityActivityList:
				//拓学分首页
				method="quality/activityList";
				break;
			case TaskOrMethod_QualityGetActivity:
				//获取拓学分活动详情
				method="quality/getActivity";
				break;
			case TaskOrMethod_QualityDetailedCredits:
				//已拓学分
				method="quality/detailedCredits";
				break;
			case TaskOrMethod_QualityCheckActivity:
				//校验是否可以参加拓学分活动
				method="quality/checkActivity";
				break;
			case TaskOrMethod_LeaveSchoolActivity:
				//离校流程
				method="procedures/leaveSchool";
				break;
			// This path has an underscore inside its last segment, and it is returned unchanged.
			case TaskOrMethod_LeaveSchoolHomeActivity:
				//离校流程首页
				method="procedures/leaveSchool_home";
				break;
			case TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo:
				//离校流程列表接口
				method="procedures/getLeaveSchoolServiceInfo";
				break;
			case TaskOrMethod_AppmenubarGetAppMenuBar:
				//TAB数据
				method="appmenubar/getAppMenuBar";
				break;
			case TaskOrMethod_InformationGetInformationList:
				//获取资讯列表
				method="information/getInformationList";
				break;
			case TaskOrMethod_CampusGetHomePage:
				//校园首页
				method="campus/getHomePage";
				break;
			case TaskOrMethod_CampusGetListTypes:
				//查询资讯列表分类
				method="campus/getListTypes";
				break;
			// "search/search" is returned for this constant and also for
			// TaskOrMethod_SecondHandSerach below. Those two tasks cannot be told apart by their
			// path.
			case TaskOrMethod_SearchSearch:
				//搜索
				method="search/search";
				break;
			case TaskOrMethod_StumessageGetHomePage:
				//学生会服务首页
				method="stumessage/getHomePage";
				break;
			case TaskOrMethod_StumessageGetCommunityList:
				//查询学生会社团列表
				method="stumessage/getCommunityList";
				break;
			case TaskOrMethod_StumessageGetActivityList:
				//查询学生活动列表
				method="stumessage/getActivityList";
				break;
			// This returns "orders/getPayTypeParams", with a trailing "s".
			// TaskOrMethod_GetPayDataParams below returns "common/getPayTypeParam", without it.
			case TaskOrMethod_GetPayTypeParams:
				//获取订单支付参数
				method="orders/getPayTypeParams";
				break;
			case TaskOrMethod_SaveNewOrders:
				//新增提交订单，支付请求到服务器
				method="common/saveNewOrders";
				break;
			case TaskOrMethod_GetPayDataParams:
				//支付参数通用
				method="common/getPayTypeParam";
				break;
			case TaskOrMethod_UpdataOrderGoods://设置或取消优惠券
				method="orders/updateOrderGoods";
				break;
			// Shares "search/search" with TaskOrMethod_SearchSearch, so both constants yield the
			// same string.
			case TaskOrMethod_SecondHandSerach:
				method= "search/search";
				break;
			case TaskOrMethod_GetWaitPayList: //待支付订单列表
				method="paycost/list";

				break;
			case TaskOrMethod_GetPayDetail: //待支付订单详情
				method="paycost/itemlist";
				break;
			// Returns "paycost/refundlist", the same string as TaskOrMethod_GetWaitPayRefundList a
			// few cases later.
			case TaskOrMethod_GetRefundDetail: //应退款详情
				method="paycost/refundlist";
				break;
			case TaskOrMethod_PayHomePage://缴费中心首页
				method="paycost/indexdata";
				break;
			// Same value as TaskOrMethod_GetRefundDetail, so a path-to-task lookup built from this
			// switch would have to handle duplicates.
			case TaskOrMethod_GetWaitPayRefundList://待支付-应退款详情
				method="paycost/refundlist";
				break;
			case TaskOrMethod_GetWaitPayCenterParams://待支付-获取支付参数
				method="paycost/getPayTypeParams";
				break;
			case TaskOrMethod_GetNewcomersInform://新生注册-获取相关数据
				method="schoolInfo/getSchoolInfo";
				break;
			// "enrol/enrollist" is also returned for TaskOrMethod_ApiEnrollist further down.
			case TaskOrMethod_NewcomersEnrollist://获取新生入学状态列表
				method="enrol/enrollist";
				break;
			// TaskOrMethod_ApiGetEnrol below returns this same "enrol/getEnrol" string.
			case TaskOrMethod_EnrolGetEnrol://获取用户入学登记，入学登记成功后调用
				method="enrol/getEnrol";
				break;
			case TaskOrMethod_EnrolRealNamePhone://获取负责人手机号
				method="enrol/realNamePhone";
				break;
			case TaskOrMethod_EnrolTakeRoomKey://确认领钥匙
				method="enrol/takeRoomKey";
				break;
			// TaskOrMethod_ApiSaveStudentInfo below shares this "enrol/saveStudentInfo" path.
			case TaskOrMethod_EnrolSaveStudentInfo://上传新生信息
				method="enrol/saveStudentInfo";
				break;
			// TaskOrMethod_ApiGetStudentInfo below shares this "enrol/getStudentInfo" path.
			case TaskOrMethod_EnrolGetStudentInfo://获取上传新生信息
				method="enrol/getStudentInfo";
				break;
			case TaskOrMethod_GoodsListTypeGoods://获取首页指定分类商品
				method="goods/listTypeGoods";
				break;
			case TaskOrMethod_GreenChannelSave://新生绿色通道提交
				method="greenChannel/save";
				break;
			case TaskOrMethod_SettingsGetPayShow://获取支付后显示内容
				method="settings/getPayShow";
				break;
			case TaskOrMethod_PayCostBankList://退款银行列表
				method="paycost/bankList";
				break;
			case TaskOrMethod_PayCostAddBankCard://新增银行卡
				method="paycost/addBankCard";
				break;
			case TaskOrMethod_PayCostUserBankList://获取银行卡列表接口
				method="paycost/userBankList";
				break;
			case TaskOrMethod_PayCostRemoveBankCard://删除银行卡
				method="paycost/removeBankCard";
				break;
			case TaskOrMethod_PayCostSaveRefund://提交退款
				method="paycost/saverefund";
				break;
			case TaskOrMethod_UserNewregister://alumni注册
				method="user/newregister";
				break;
			case TaskOrMethod_UserVerifyUserType://教职员注册验证
				method="user/verifyUserType";
				break;
			case TaskOrMethod_UserGetOrganization://获取组织
				method="user/getOrganization";
				break;
			case TaskOrMethod_UserGetStaff://获取员工
				method="user/getStaff";
				break;
			case TaskOrMethod_UserVerifyPatriarch://家长验证
				method="user/verifyPatriarch";
				break;
			case TaskOrMethod_CommonWorkGetCommonWork://获取通用工单信息
				method="commonwork/getCommonWork";
				break;
			case TaskOrMethod_CommonWorkSubmitCommonWork://提交通用工单
				method="commonwork/submitCommonWork";
				break;
			case TaskOrMethod_CommonWorkCancelCommonWork://取消通用工单
				method="commonwork/cancelCommonWork";
				break;
			case TaskOrMethod_CommonWorkGetCommonWorkQuestion://通用工单问题列表
				method="commonwork/getCommonWorkQuestion";
				break;
			case TaskOrMethod_CommonWorkGetApprovalList://待审批工单列表
				method="commonwork/getApprovalList";
				break;
			// GroupBuyingGetActivityList returns "groupbuying/goodsList", so the path names goods,
			// not activities.
			case TaskOrMethod_GroupBuyingGetActivityList://团购活动列表
				method="groupbuying/goodsList";
				break;
			case TaskOrMethod_GroupBuyingGetGoodsInfo://团购活动详情
				method="groupbuying/getGoodsInfo";
				break;
			case TaskOrMethod_GroupBuyingSaveNewOrder://团购新生成订单
				method="groupbuying/saveNewOrders";
				break;
			case TaskOrMethod_GroupBuyingGetPayTypeParams://团购获取支付参数
				method="groupbuying/getPayTypeParams";
				break;
			case TaskOrMethod_GroupBuyingListOrder://团购订单列表
				method="groupbuying/listOrders";
				break;
			case TaskOrMethod_GroupBuyingEvaluateOrders://提交团购评价
				method="groupbuying/evaluateOrders";
				break;
			case TaskOrMethod_GroupBuyingGoodsEvaluate://团购商品评价
				method="groupbuying/goodsEvaluate";
				break;
			case TaskOrMethod_GroupBuyingGetBuyingCode://获取团购码
				method="groupbuying/getBuyingCode";
				break;
			case TaskOrMethod_GroupBuyingGetOrderInfo://获取团购订单详情
				method="groupbuying/getOrderInfo";
				break;
			case TaskOrMethod_GroupBuyingConfirmOrder://商家确认订单
				method="groupbuying/confirmOrder";
				break;
			case TaskOrMethod_GroupBuyingOrderIsExist://校验团购订单是否存在
				method="groupbuying/orderIsExist";
				break;
			case TaskOrMethod_HomepageGethomelist://首页列表
				method="homepage/gethomelist";
				break;
			case TaskOrMethod_AppmenubarColumnOneClick://栏目点击
				method="appmenubar/columnOneClick";
				break;
			case TaskOrMethod_CampusServerPageView://外链模块计入活动浏览数
				method="campus/serverPageView";
				break;
			case TaskOrMethod_UserAddressGetBuildingList://获取楼号列表
				method="userAddress/getBuildingList";
				break;
			case TaskOrMethod_stumessageGetInformations://学生会服务 通告列表
				method="stumessage/getInformations";
				break;
			case TaskOrMethod_CommonAppPayNotify://通知结果
				method="common/appPayNotify";
				break;
			// This value starts with a slash, unlike most entries, and it is returned with that
			// slash. A caller that joins it onto a base string gets the slash in the result.
			case TaskOrMethod_PingNotifyPayResult://ping++支付结果回调查询
				method="/pingNotify/payResult";
				break;
			// This value and the delete value below both start with "/ShopAndOrders/". The
			// getHotShopTypeList and remindOrders cases use the same prefix without the slash, and
			// each literal is returned as written.
			case TaskOrMethod_CancelOrders://取消订单
				method="/ShopAndOrders/cancelOrders";
				break;
			case TaskOrMethod_DeleteOrders://删除订单
				method="/ShopAndOrders/deleteOrders";
				break;
			case TaskOrMethod_GetHotShopTypeList://获取分类列表
				method="ShopAndOrders/getHotShopTypeList";
				break;
			case TaskOrMethod_ShopAndOrdersRemindOrders://提醒商家发货
				method="ShopAndOrders/remindOrders";

				break;
			case TaskOrMethod_EnrolDormList://宿舍查询
				method="dorm/list";

				break;
			case TaskOrMethod_EnrolDormSave://保存宿舍信息
				method="dorm/save";

				break;
			// Same string as TaskOrMethod_NewcomersEnrollist. The Api-prefixed constants in this
			// run each reuse a path that an earlier constant already returns, except for
			// checkRealName.
			case TaskOrMethod_ApiEnrollist://获取新生入学状态列表
				method="enrol/enrollist";

				break;
			case TaskOrMethod_ApiGetEnrol://获取用户入学登记
				method="enrol/getEnrol";

				break;
			case TaskOrMethod_ApiSaveStudentInfo://上传新生信息
				method="enrol/saveStudentInfo";

				break;
			case TaskOrMethod_ApiGetStudentInfo://获取上传新生信息
				method="enrol/getStudentInfo";

				break;
			case TaskOrMethod_ApiCheckRealName://实名校验
				// "enrol/checkRealName" appears only here among the enrol values.
				method="enrol/checkRealName";

				break;

			case TaskOrMethod_CancelUpdateOrderGoods://取消优惠券使用接口


				// The second segment starts with a capital letter. Letter case is kept exactly as
				// written in the returned string.
				method="orders/CancelUpdateOrderGoods";
				break;
			case TaskOrMethod_GetRefundInfo://获取退款信息


				// Only TaskOrMethod_GetRefundInfo returns this path, which sits under "orders/",
				// not the "paycost/" refund paths above.
				method="orders/getRefundInfo";
				break;


			// These achievement cases have no comments. Each returns "achievement/" followed by an
			// action matching the constant's suffix.
			case TaskOrMethod_AchievementApplyExamList:
				method = "achievement/applyExamList";
				break;
			case TaskOrMethod_AchievementGetFinalYear:
				method = "achievement/getFinalYear";
				break;

			case TaskOrMethod_AchievementFinalExamList:
				method = "achievement/finalExamList";
				break;
			case TaskOrMethod_AchievementGetFinalExam:
				method = "achievement/getFinalExam";
				break;

			case TaskOrMethod_Internlist:
				method="intern/list";
				break;
			// InternPublish returns "intern/getInternPublish". The "get" comes from the literal,
			// not from the constant.
			case TaskOrMethod_InternPublish:
				method="intern/getInternPublish";
				break;
			case TaskOrMethod_SubmitInternPublish:
				method="intern/submitInternPublish";
				break;
			case TaskOrMethod_InternHistory:
				method="intern/internHistory";
				break;
			//实习日志
			case TaskOrMethod_internLog_list:
				// The constant has a lowercase "internLog" and an underscore, unlike
				// TaskOrMethod_InternLog_GetInternLog just below. Both spellings must be kept as
				// declared.
				method="internLog/list";
				break;
			case TaskOrMethod_InternLog_GetInternLog:
				method="internLog/getInternLog";
				break;
			case TaskOrMethod_InternLog_SaveInternLog:
				// TaskOrMethod_InternLog_SaveInternLog returns the shorter "internLog/saveLog".
				method="internLog/saveLog";
				break;
			case TaskOrMethod_SchoolmatecenterGethomelist:
				method="schoolmatecenter/gethomelist";
				break;
			case TaskOrMethod_SchoolmatecenterSchoolorganization:
			// The irregular indentation has no effect. This is an ordinary case that assigns and
			// breaks.
			method="schoolmatecenter/schoolorganization";
			break;
			//捐赠
			case TaskOrMethod_DonationList:
				method = "donation/list";
				break;
			// The constant contains "DonationList", but the path is "donation/getAlumniDonation".
			// Read the literal, not the constant name.
			case TaskOrMethod_DonationListGetAlumniDonation:
				method = "donation/getAlumniDonation";
				break;
			case TaskOrMethod_DonationListSubmitDonation:
				method= "donation/submitDonation";
				break;
			case TaskOrMethod_DonationGetWantDonation:
				method="donation/getWantDonation";
				break;

			case TaskOrMethod_DonationAlumniHistory:
				method="donation/alumniHistory";
				break;

			case  TaskOrMethod_DonationIWantDonationHistory:
				method="donation/iWantDonationHistory";
				break;

			case  TaskOrMethod_DonationGetAlumniDetails:
				method="donation/getAlumniDetails";
				break;

			case  TaskOrMethod_DonationGetWantDetails:
				method="donation/getWantDetails";
				break;		//校友圈同学录

			case  TaskOrMethod_contactsList:
				// This value is three segments deep under "schoolmatecenter/contacts/". The
				// constant begins with a lowercase "contacts".
				method="schoolmatecenter/contacts/list";
				break;
			case  TaskOrMethod_ContactsGet:
				method="schoolmatecenter/contacts/get";
				break;
			case  TaskOrMethod_DonationDirectories:
				method="donation/donationDirectories";
				break;
			case TaskOrMethod_Teachingcenter_Gethomelist:
				//教学中心首页接口
				method = "combinationpage/teachingcenter/gethomelist";
				break;
			case  TaskOrMethod_Teachingcenter_OnlineExamList:
				//在线考试列表
				method="onlineExam/OnlineExamList";
				break;
			case  TaskOrMethod_OnlineExam_OnlineExamSubmit:
				//在线考试提交
				method="onlineExam/OnlineExamSubmit";
				break;
			case TaskOrMethod_ExamSchedule_GetExamSchedule:
				method="examSchedule/getExamSchedule";
				break;
			case TaskOrMethod_Courseware_List:
				method = "courseware/list";
				break;
			case TaskOrMethod_Courseware_Detail:
				method = "courseware/detail";
				break;
			case TaskOrMethod_OnlineTechList:
				//微课列表
				method = "onlineTeach/onlineTechList";
				break;
			case TaskOrMethod_OnlineTechInfo:
				//微课详情
				method = "onlineTeach/onlineTechInfo";
				break;
			case TaskOrMethod_OnlineTeach_ChangeLikes:
				//微课点赞
				method  = "onlineTeach/changeLikes";
				break;
			case TaskOrMethod_OnlineExam_OnlineExamInfos:
				//考试详情
				method="onlineExam/OnlineExamInfo";
				break;
			case TaskOrMethod_RepairOnlineGovernor://宿舍报修用户信息
				method="repair/onlineGovernor";

				break;
			case TaskOrMethod_RepairRepairOrdersList://宿舍报修订单列表
				method="repair/repairOrdersList";

				break;
			case TaskOrMethod_RepairReminder://宿舍报修提醒
				method="repair/reminder";

				break;
			case TaskOrMethod_RepairSaveOrders://宿舍报修余额支付
				method="repair/saveOrders";

				break;
			case TaskOrMethod_RepairGetPayTypeParams://宿舍报修余获取支付参数
				method="repair/getPayTypeParams";

				break;
			case TaskOrMethod_Repair_Home://宿舍报修首页接口
				// The constant uses an underscore, "Repair_Home", while the path is the plain
				// "repair/home".
				method="repair/home";

				break;
			case TaskOrMethod_Fault_Type_Info://宿舍报修故障类型
				method="repair/faultTypeInfo";

				break;
			case TaskOrMethod_Get_Time://宿舍保修时间列表
				// TaskOrMethod_Get_Time has no module word in its name, yet its path sits under
				// "repair/".
				method="repair/getTime";

				break;
			case TaskOrMethod_Submit_Online_Repair://宿舍报修提交
				method="repair/submitOnlineRepair";
				break;
			case TaskOrMethod_DormitoryInfo:		//获取该订单的宿舍
				// The following repair cases all return paths under the same "repair/" prefix. The
				// module prefix has to be taken from each literal, not from the constant.
				method = "repair/dormitoryInfo";
				break;
			case TaskOrMethod_GetRepairOrder:		//获取宿舍维修订单详情
				method = "repair/getRepairOrder";
				break;
			case TaskOrMethod_GetItems:			//获取自己的某个地址里的报修项目
				method = "repair/getItems";
				break;
			case TaskOrMethod_SubmitMoney:		//提交钱款金额
				method = "repair/submitMoney";
				break;
			case TaskOrMethod_SubmitRepairStatus:	//提交该订单状态，是否完成维修或者取消维修
				method = "repair/submitRepairStatus";
				break;
			case TaskOrMethod_GetOnlineRepairPeople://获取维修人信息
				method = "repair/getOnlineRepairPeople";
				break;
			case TaskOrMethod_SendOrders:		//提交订单填写费用
				method = "repair/sendOrders";
				break;
			case TaskOrMethod_SubmitEvaluate:		//提交评价
				method = "repair/submitEvaluate";
				break;
			case TaskOrMethod_DeliveryAddressExplain:		//商城切换自取地址说明
				method="shoppingCar/deliveryAddressExplain";
				break;
			case TaskOrMethod_OpenBox:		//处理名校快拼开单后返回的url
				// This is the last explicit mapping. Any constant added to TaskType after it needs
				// its own case above the default, or it will return null.
				method="kuaipin/openBox";
				break;
		 // Assigns nothing, so an unmatched constant leaves the variable at its initial null.
		 default:
			 break;
		 }
        // Returns either the literal chosen by the matching case or null. Callers must check for
        // null before building a request from the result.
        return method;
	}
}
