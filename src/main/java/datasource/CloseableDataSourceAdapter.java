package datasource;

import com.facebook.imagepipeline.producers.a1_2;
import com.facebook.imagepipeline.producers.b1_2;
import com.facebook.imagepipeline.producers.i1_2;

import s7.d_2;

/**
 * closeable的producer到data source的转换适配器
 *
 */
public class CloseableDataSourceAdapter<T> extends m7.a_2<u5.a_2<T>> {

  private CloseableDataSourceAdapter(a1_2<u5.a_2<T>> producer, i1_2 settable, d_2 listener) {
    super(producer, settable, listener);
  }

  public static <T> z5.b_2<u5.a_2<T>> create(
      a1_2<u5.a_2<T>> producer, i1_2 settable, d_2 listener) {
    // The a(...) call is paired with b() under the same d() check, so either both run or neither
    // does.
    if (x7.b_2.d()) {
      x7.b_2.a("CloseableProducerToDataSourceAdapter#create");
    }
    CloseableDataSourceAdapter<T> closeableProducerToDataSourceAdapter =
        new CloseableDataSourceAdapter<T>(producer, settable, listener);
    if (x7.b_2.d()) {
      x7.b_2.b();
    }
    return closeableProducerToDataSourceAdapter;
  }

  @Override
  protected void D(
      u5.a_2<T> result, int extras, b1_2 producerContext) {
    // The result is passed through F before it reaches the base class, and getResult() applies F
    // again on the way out.
    super.D(u5.a_2.F(result), extras, producerContext);
  }

  @Override
  protected void f(u5.a_2<T> result) {
    // Every result released here goes through N.
    u5.a_2.N(result);
  }

  @Override
  public u5.a_2<T> getResult() {
    return u5.a_2.F(super.getResult());
  }
}
