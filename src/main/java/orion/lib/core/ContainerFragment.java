package orion.lib.core; public class ContainerFragment extends BaseFragment {}
