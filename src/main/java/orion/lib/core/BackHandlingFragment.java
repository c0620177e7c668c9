package orion.lib.core; public class BackHandlingFragment extends ContainerFragment {}
