package app.callback;

/** Marks a list that an adapter may ask for its next page (the list screens load one page only). */
public interface OnLoadMoreListener {
}
