package SyneLia;

/**
 * A helper class allowing us to wait to resolve a class reference until the classloader of the descriptor is available.
 */
class LazyClassReference
        implements ClassReference {
    private String qualifiedName;
    private String className;
    private String sourceName;
    private ClassReference delegate = null;

    /**
     * The constructor
     */
    public LazyClassReference(String name, String path)
            throws TaskException {
        className = name;
        sourceName = path;
        qualifiedName =
                ClassNameUtil.getPackageName(name) +
                        "." +
                        ClassNameUtil.getSimpleName(name);
    }

    /**
     * Is it resolved or not?
     */
    public boolean isResolved() {
        return delegate != null;
    }

    /**
     * A classloader is available now (the descriptor is being loaded). Resolve this reference.
     */
    public void resolve(DescriptorLoader loader)
            throws TaskException {
        delegate = loader.getClassReference(qualifiedName);
        resolveLocation(loader, delegate, sourceName, className);
    }

    /** Returns the class's source location. */
    @Override
    public ScriptLocation getLocation() {
        return delegate.getLocation();
    }

    /** Loads the class this reference points to. */
    @Override
    public void load(DescriptorLoader cl)
            throws TaskException {
        delegate.load(cl);
    }

    public static void resolveLocation(DescriptorLoader loader, ClassReference classReference, String sourcePath, String className) {
        try {
            className = PathUtil.resolvePath(loader, sourcePath, className);
            className = PathUtil.normalizePath(className);
            int index = className.lastIndexOf('/');
            if (index > 0) {
                sourcePath = className.substring(0, index);
            } else {
                sourcePath = "";
            }
        } catch (Exception e) {
            // keep the given values if the path cannot be resolved
        }

        classReference.getLocation().setDirectory(sourcePath);
        classReference.getLocation().setPath(className);
    }
}
