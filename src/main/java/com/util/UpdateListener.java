package com.util;

/**
 * 自更新的回调 (LoginActivity 实现)
 */
public interface UpdateListener {

    // 不更新或更新失败: 关闭登录限制, 低于最低版本时退出
    void closeLogin();

    // 开始下载更新包
    void markUpdatePending();

    // 更新包已下载, 须安装后重新登录
    void markReinstallRequired();
}
