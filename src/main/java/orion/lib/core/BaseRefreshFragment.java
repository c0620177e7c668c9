package orion.lib.core; public class BaseRefreshFragment extends BaseFragment {}
