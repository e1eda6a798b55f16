/*
 * Pairs the public methods of an object that share a name across Request and Response annotations,
 * sends the packet each request method returns, and hands the reply to the matching response
 * method. register scans the object at once and queues a runnable; invokeAll runs the queue in
 * order and then empties it, while invoke scans and runs in one step. Reflection and send failures
 * go to the injected ExceptionHandler.
 */
package net.renvetor.cities.cluster.network;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.Cities;
import net.renvetor.cities.cluster.protocol.PacketRegistryFiller;
import net.renvetor.cities.exception.handler.ExceptionHandler;
import net.renvetor.meybee.api.future.FutureCallback;
import net.renvetor.meybee.api.future.Futures;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.client.PacketClient;

import org.jetbrains.annotations.NotNull;

public class RequestServiceImpl implements RequestService {

  @Inject private PacketClient packetClient;
  @Inject private ExceptionHandler exceptionHandler;
  @Inject private PacketRegistryFiller packetRegistryFiller;
  /**
   * Scans queued by register, in registration order; only invokeAll empties it.
   */
  private final List<Runnable> invokers = new ArrayList<>();

  public RequestServiceImpl() {
    Cities.getLogger().info("Created RequestServiceImpl");
  }

  /**
   * The name-to-methods map is built here, at scan time, and the returned runnable reuses it. A
   * method carrying both annotations fills both halves of its entries. If two methods share a
   * Request name, the one scanned last wins, and getMethods returns methods in no fixed order.
   * Public methods, inherited ones included, are the only ones scanned.
   */
  private Runnable createInvoker(Object object) {
    Map<String, RequestData> dataBuilder = new HashMap<>();
    for (Method method : object.getClass().getMethods()) {
      Request[] requestAnnotations = method.getAnnotationsByType(Request.class);
      Response[] responseAnnotations =
          method.getAnnotationsByType(Response.class);

      for (Request requestAnnotation : requestAnnotations) {
        RequestData data = dataBuilder.get(requestAnnotation.value());
        if (data == null) {
          data = new RequestData();
          dataBuilder.put(requestAnnotation.value(), data);
        }
        data.request = requestAnnotation;
        data.requestMethod = method;
      }

      for (Response responseAnnotation : responseAnnotations) {
        RequestData data = dataBuilder.get(responseAnnotation.value());
        if (data == null) {
          data = new RequestData();
          dataBuilder.put(responseAnnotation.value(), data);
        }
        data.response = responseAnnotation;
        data.responseMethod = method;
      }
    }
    // Example: a() with Request "x", b(Packet) with Response "x" and c() with Request "y" give
    // entries x (both halves) and y (no response); running sends only x.
    return () -> {
      for (Map.Entry<String, RequestData> entry : dataBuilder.entrySet()) {
        RequestData data = entry.getValue();
        // Only names with both a request and a response method are sent
        if (data.request == null || data.response == null) {
          continue;
        }
        try {
          invokeRequest(entry.getKey(), object, data);
        } catch (InvocationTargetException | IllegalAccessException e) {
          // A reflection error for one name is handed off with the object, and the loop goes on to
          // the remaining names.
          this.exceptionHandler.handle(e, object);
        }
      }
    };
  }

  @Override
  public void register(Object object) {
    invokers.add(this.createInvoker(object));
  }

  @Override public void invoke(Object object) {
    this.createInvoker(object).run();
  }

  @Override
  public void invokeAll() {
    Cities.getLogger().info("Invoking " + invokers.size() + " requests");
    for (Runnable invoker : this.invokers) {
      invoker.run();
    }
    // Clearing after the loop means each register call leads to one send of its object's requests.
    this.invokers.clear();
  }

  private void invokeRequest(String name, Object object, RequestData data) throws InvocationTargetException, IllegalAccessException {
    // The request method is called with no arguments and its result cast to Packet; it runs before
    // the check below, so it has already run even when that check rejects the response method.
    Packet requestPacket = (Packet) data.requestMethod.invoke(object);
    // The response method's first parameter type becomes the reply type asked of the client, so it
    // needs at least one parameter.
    Preconditions.checkArgument(data.responseMethod.getParameterTypes().length != 0, "Response method: " + data.responseMethod.getName() + " is empty for: " + name);
    Class<?> type = data.responseMethod.getParameterTypes()[0];
    this.sendRequest(name, object, data, requestPacket, type);
  }

  private <T> void sendRequest(String name, Object object, RequestData data, Packet requestPacket, Class<T> type) {
    Cities.getLogger().info("Sending request: " + name);
    // The type parameter ties the expected reply class to the callback, so onSuccess receives a T
    // that goes straight to the response method; the callback is added with a 10-second limit.
    Futures.addCallback(packetClient.sendPacket(requestPacket, type), new FutureCallback<T>() {

      @Override
      public void onSuccess(T value) {
        Cities.getLogger().info("Received request response for " + name + ": " + value.getClass().getName());
        try {
          // Only the reply is passed, so a response method with more parameters fails here and
          // reaches the handler with the name, object and reply.
          data.responseMethod.invoke(object, value);
        } catch (IllegalAccessException | InvocationTargetException e) {
          RequestServiceImpl.this.exceptionHandler.handle(e, name, object, value);
        }
      }

      @Override
      public void onFailure(@NotNull Throwable throwable) {
        // Send failures reach the handler with the throwable alone, without the request name or
        // object.
        RequestServiceImpl.this.exceptionHandler.handle(throwable);
      }
    }, 10L, TimeUnit.SECONDS);
  }

  /**
   * One entry per annotation name; either half stays null until a matching annotation is found,
   * and such entries are skipped when run.
   */
  private static class RequestData {
    private Request request;
    private Method requestMethod;
    private Response response;
    private Method responseMethod;
  }

}
