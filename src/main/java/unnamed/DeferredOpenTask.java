package unnamed;

class DeferredOpenTask implements Runnable {
    private String path;

    public DeferredOpenTask(String p) {
        path = p;
    }

    public void run() {
        UpdateChecker.access$100(path, null, false);
    }
}
