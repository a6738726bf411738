package cn.selvoto.fragment;

/**
 * 首页最热：HomeFragment 的第一页。页面本身就是 HotFragment1（其 TAG 仍为 "HotFragment"）
 */
public class HotFragment extends HotFragment1 {
}
