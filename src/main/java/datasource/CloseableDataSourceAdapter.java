/*
 * Turns a Fresco producer of reference-counted results into a DataSource and balances the
 * reference counts on the way in and out. Each new result is cloned before the base class stores
 * it, and closeResult releases the stored copy. getResult hands every caller a clone of its own,
 * which that caller must close. create is the only way to build one, and it wraps construction in
 * a systrace section when tracing is on.
 */
package datasource;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.AbstractProducerToDataSourceAdapter;
import com.facebook.imagepipeline.listener.RequestListener2;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.SettableProducerContext;
import com.facebook.imagepipeline.systrace.FrescoSystrace;

/**
 * closeable的producer到data source的转换适配器
 *
 */
public class CloseableDataSourceAdapter<T> extends AbstractProducerToDataSourceAdapter<CloseableReference<T>> {

  private CloseableDataSourceAdapter(Producer<CloseableReference<T>> producer, SettableProducerContext settable, RequestListener2 listener) {
    super(producer, settable, listener);
  }

  public static <T> DataSource<CloseableReference<T>> create(
      Producer<CloseableReference<T>> producer, SettableProducerContext settable, RequestListener2 listener) {
    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.beginSection("CloseableProducerToDataSourceAdapter#create");
    }
    CloseableDataSourceAdapter<T> closeableProducerToDataSourceAdapter =
        new CloseableDataSourceAdapter<T>(producer, settable, listener);
    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.endSection();
    }
    return closeableProducerToDataSourceAdapter;
  }

  @Override
  protected void onNewResultImpl(
      CloseableReference<T> result, int extras, ProducerContext producerContext) {
    // The clone keeps the stored result valid no matter what the producer does with its own
    // reference. A null result stays null.
    super.onNewResultImpl(CloseableReference.cloneOrNull(result), extras, producerContext);
  }

  @Override
  protected void closeResult(CloseableReference<T> result) {
    CloseableReference.closeSafely(result);
  }

  @Override
  public CloseableReference<T> getResult() {
    // Each call returns a new reference, or null when there is no result.
    return CloseableReference.cloneOrNull(super.getResult());
  }
}
