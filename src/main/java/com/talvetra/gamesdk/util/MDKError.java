/*
 * Holds integer error codes and message strings as interface constants, which are implicitly
 * public, static and final. Constants named CLIENT_ use values from 40100 to 40214, and those
 * named SERVER_ or SHARE_ use values from 30001 to 30600, so the prefix of a value's thousands
 * digit separates the two families.
 */
package com.talvetra.gamesdk.util;

public interface MDKError {
	/**
	 * Although it is declared first, this value sits in the 402xx block with the guest, pay and
	 * network codes rather than with the 401xx account codes.
	 */
	public static final int	CLIENT_NORMAL_BIND = 40214;
	// account mgr
	public static final int CLIENT_AUTH_REPEAT = 40101;
	public static final int	CLIENT_AUTH_UNKNOWN = 40102;
	public static final int	CLIENT_AUTH_SSO_FAILED = 40103;
	// http
	public static final int	CLIENT_HTTP_STATUSERROR = 40107;
	// network Unreachable 
	public static final int	CLIENT_NETWORK_UNFIND = 40106;
	// json format error 
	public static final int	CLIENT_JSONFORMAT = 40104;
	// unknown error
	public static final int	CLIENT_UNKNOWN = 40100;
	// parameter format error 
	public static final int	CLIENT_PARAMETERS = 40105;
	public static final int	CLIENT_GUEST_USER = 40213;
	public static final int	CLIENT_BIND = 40110;
	public static final int	CLIENT_WEBPAY = 40213;
	// network
	public static final int	CLIENT_NET = 40200;
	public static final int	CLIENT_TIMEOUT = 40210;
	public static final int	CLIENT_SSL = 40211;
	public static final int	CLIENT_VERSION = 40212;
	public static final int	CLIENT_OTHER = 40201;
	// 客户端未安装
	public static final int	CLIENT_INSTANLL_NOT = 40108;
	
	// share
	public static final int	SHARE_RESULT_FAIL = 30600;

	// 请求失败
	public static final int	SERVER_FAILED = 30500;
	/**
	 * 30400 falls between the payment block and SERVER_FAILED at 30500, outside every other group
	 * here.
	 */
	public static final int	SERVER_OTHER = 30400;
	// 充值
	//交易错误
	public static final int	SERVER_PAY_CHECK = 30218;
	//签名错误
	public static final int	SERVER_PAY_SIGN = 30216;
	public static final int	SERVER_PAY_VERIFY = 30217;
	// 余额不足
	public static final int	SERVER_PAY_LOWBALANCE = 30213;
	// 应用或道具不存在
	public static final int	SERVER_PAY_PRODUCT_NOTEXIST = 30212;
	// 和交易服务器交互失败
	public static final int	SERVER_PAY_FAILED = 30211;
	// 交易进行中
	public static final int	SERVER_PAYING = 30210;
	// 其他支付问题
	public static final int	SERVER_PAY_OTHER = 30215;
	// 被认为是刷分用户
	public static final int	SERVER_BLOCK = 30201;
	// 安全问题
	public static final int	SERVER_API_AUTH = 30006;
	// session过期
	public static final int	SERVER_SESSION_INVALIDATE = 30005;
	// SSOToken 参数错误
	public static final int	SERVER_SSO_PARAME = 30004;
	// SSO认证失败
	public static final int	SERVER_SSO_FAILED = 30003;
	// token过期
	public static final int	SERVER_TOKEN_EXPIRED = 30002;
	// token失效
	public static final int	SERVER_TOKEN_INVALIDATE = 30001;
	// 参数错误
	public static final int	SERVER_PARAME = 30101;
	// 支付参数错误
	public static final int	SERVER_PAY_PARAME = 30214;
	
	/**
	 * Message texts are String constants with no link in this interface to any numeric code. Each
	 * one is written with Unicode escapes, so editing a text means changing its escape sequences.
	 */
	public static final String EMSG_SSL = "\u7f51\u7edc\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u624b\u673a\u65f6\u95f4\u6b63\u786e";
	public static final String EMSG_NETWORK_UNAVAILABLE = "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5";
	public static final String EMSG_AUTH = "\u6743\u9650\u9a8c\u8bc1\u5931\u8d25";
	public static final String EMSG_UNKNOWN = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
	public static final String EMSG_HTTP_STATUSERROR = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
	public static final String EMSG_JSON = "\u670d\u52a1\u5668\u6570\u636e\u89e3\u6790\u5931\u8d25";
	public static final String EMSG_PARAME = "\u5ba2\u6237\u7aef\u53c2\u6570\u8bbe\u7f6e\u9519\u8bef";
	public static final String EMSG_GUEST_MSG_MOMOBA = "\u60a8\u8fd8\u662f\u4e34\u65f6\u5e10\u53f7\uff0c\u65e0\u6cd5\u8fdb\u5165\u964c\u964c\u5427";
	public static final String EMSG_GUEST_MSG_PROFILE = "\u60a8\u8fd8\u662f\u4e34\u65f6\u5e10\u53f7\uff0c\u65e0\u6cd5\u8bbf\u95ee\u4e2a\u4eba\u8d44\u6599";
	public static final String EMSG_GUEST_MSG_GROUP = "\u60a8\u8fd8\u662f\u4e34\u65f6\u5e10\u53f7\uff0c\u65e0\u6cd5\u8bbf\u95ee\u7fa4\u7ec4\u8d44\u6599";
	public static final String EMSG_CLIENT_INSTANLL_NOT = "\u4e3a\u5b89\u88c5\u964c\u964c\u5ba2\u6237\u7aef";
	public static final String EMSG_CLIENT_BINF = "\u6b63\u5f0f\u8d26\u53f7\u767b\u5f55\u4e0d\u80fd\u8c03\u7528\u7ed1\u5b9a\u63a5\u53e3";
	public static final String EMSG_NORMAL_BIND = "\u975e\u4e00\u952e\u767b\u5f55\u672a\u7ed1\u5b9a\u8d26\u6237\u4e0d\u80fd\u8c03\u7528\u7ed1\u5b9a\u63a5\u53e3";
	public static final String EMSG_VERSION = "\u5ba2\u6237\u7aef\u53c2\u6570\u8bbe\u7f6e\u9519\u8bef";
	public static final String EMSG_REQUEST_TIMEOUT = "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6";
}
