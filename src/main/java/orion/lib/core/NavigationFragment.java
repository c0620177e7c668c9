package orion.lib.core; public class NavigationFragment extends ContainerFragment {}
