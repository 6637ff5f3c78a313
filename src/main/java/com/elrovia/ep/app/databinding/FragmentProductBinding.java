/*
 * Binds the views of the fragment_product layout: a ConstraintLayout root with a search field and
 * button, a swipe-refresh container, a recycler view and an included loading view. The inflate
 * overloads inflate the layout and pass its root to bind, which resolves each child by id in a
 * fixed order. The loading view is looked up as a plain View and wrapped in its own
 * LoadingShopListBinding, so it is exposed as a nested binding rather than a raw view. Any child
 * that cannot be found makes bind throw a NullPointerException naming it.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class FragmentProductBinding implements ViewBinding {
  /**
   * The root ConstraintLayout, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built from the included view with the loadingView id, giving access to that
   * view's own children.
   */
  @NonNull
  public final LoadingShopListBinding loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingShopListBinding loadingView, @NonNull RecyclerView recyclerView,
      @NonNull TextView searchButton, @NonNull EditText searchEditText,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root has no container layout params and stays detached.
   */
  @NonNull
  public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only to build layout params, and the view is attached by
   * hand when asked. When attachToParent is true the parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static FragmentProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that the error path can name whichever view came back null.
    int id;
    missingId: {
      id = R.id.loadingView;
      // Looked up as a plain View because only its id is known here; its type is handled by the
      // nested binding.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The nested binding is built straight away, so anything it throws surfaces before the later
      // ids are checked.
      LoadingShopListBinding binding_loadingView = LoadingShopListBinding.bind(loadingView);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchButton;
      TextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FragmentProductBinding((ConstraintLayout) rootView, binding_loadingView,
          recyclerView, searchButton, searchEditText, swipeRefreshLayout);
    }
    // Reached only through a break; getResourceName turns the id of the first missing view into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
